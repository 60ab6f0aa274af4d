/*
 * Shows a placeholder screen for an offline tab, picking an image and a message from an index
 * passed in the arguments. newFragment stores the index, onCreate reads it back, and onCreateView
 * binds the views and calls onRefresh, which hands the chosen resources to setRes. setRes shows
 * the image at once and starts ZoomDrawableTask, which measures the drawable off the main thread.
 * When the image is taller than 35% of the screen, the task builds a scaled copy and onPostExecute
 * swaps it in and adjusts the title's line spacing.
 */
package com.telnovel.palmchat.palmplay.fragment.offline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.utils.DisplayUtil;
import com.telnovel.palmchat.palmplay.utils.ImageTools;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.fennolix.gphone.R;

import java.math.BigDecimal;

public class PalmPlayEmptyFragment extends BaseFragment {

    /**
     * Stays -1 when no arguments are set, so onRefresh falls to its default branch and the layout
     * keeps whatever it declares.
     */
    private int index = -1;

    private TextView tv_title;
    private ImageView iv_img;
    private TextView tv_content;

    /**
     * The index travels in the arguments Bundle rather than a constructor, so it is read again in
     * onCreate.
     */
    public static PalmPlayEmptyFragment newFragment(int index) {
        PalmPlayEmptyFragment fragment = new PalmPlayEmptyFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            index = args.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_palmplay_empty);
        // findViews needs the layout set just above; onRefresh then needs the views it binds.
        findViews();

        onRefresh(index);

        return mMainView;
    }

    private void findViews() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Only 0, 1, 2 and 4 are mapped; 3 or any other value sets no image, no text and starts no
     * scaling task.
     */
    private void onRefresh(int index) {
        switch (index) {
            case 0:
                setRes(R.drawable.img_palmplay_broadcast_offline, R.string.palmplay_offline_broadcast_content);
                break;
            case 1:// home
                setRes(R.drawable.img_palmplay_loacls_offline, R.string.palmplay_offline_home_content);
                break;
            case 2:// chat
                setRes(R.drawable.img_palmplay_chat_offline, R.string.palmplay_offline_chat_content);
                break;
            case 4:// explore
                setRes(R.drawable.img_palmplay_explore_offline, R.string.palmplay_offline_explore_content);
                break;
            default:
                break;
        }
    }

    /**
     * The full-size image is shown immediately, so something is visible while the task runs; the
     * task may later replace it with a smaller copy.
     */
    private void setRes(int imgResId, int stringResId) {
        tv_content.setText(stringResId);
        iv_img.setImageResource(imgResId);
        // getActivity() is null once the fragment is detached; the task then returns false at once
        // and changes nothing.
        ZoomDrawableTask zoomDrawableTask = new ZoomDrawableTask(getActivity(), imgResId);
        zoomDrawableTask.execute();
    }

    /**
     * Runs on a background thread and writes its result into newDrawable, which onPostExecute
     * reads on the main thread.
     */
    private class ZoomDrawableTask extends AsyncTask<Void, Void, Boolean> {

        private Context mContext;
        private int imgResId;
        private Drawable newDrawable = null;

        public ZoomDrawableTask(Context context, int imgResId) {
            this.mContext = context;
            this.imgResId = imgResId;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Becomes true only when the drawable's intrinsic height is above the limit; it is
            // also the value returned after an exception.
            boolean doUpdateUI = false;

            if (mContext == null) {
                return doUpdateUI;
            }

            try {
                Drawable drawable = mContext.getResources().getDrawable(imgResId);

                if (drawable != null) {

                    int screenHeight = DisplayUtil.getScreenHeightPx(mContext);
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableHeight = drawable.getIntrinsicHeight();

                    BigDecimal bd_screenHeight = new BigDecimal(screenHeight);

                    // the image may take at most 35% of the screen height
                    BigDecimal bd_percent = new BigDecimal(35).divide(new BigDecimal(100), 5, BigDecimal.ROUND_HALF_UP);
                    // Example: a 1920 px screen gives 1920 × 0.35000 = 672, truncated by intValue.
                    int limitHeight = bd_screenHeight.multiply(bd_percent).intValue();

                    doUpdateUI = (drawableHeight > limitHeight);

                    if (doUpdateUI) {
                        BigDecimal bd_limitHeight = new BigDecimal(limitHeight);
                        BigDecimal bd_drawableWidth = new BigDecimal(drawableWidth);
                        BigDecimal bd_drawableHeight = new BigDecimal(drawableHeight);

                        // The width is scaled by the same factor to keep the aspect ratio.
                        // Example: an 800×1000 drawable with a 672 limit gives 672/1000 = 0.67200,
                        // so the width is 800 × 0.672 = 537.6, which becomes 537.
                        BigDecimal bd_zoom_coefficient = bd_limitHeight.divide(bd_drawableHeight, 5, BigDecimal.ROUND_HALF_UP);
                        BigDecimal bd_goal_width = bd_drawableWidth.multiply(bd_zoom_coefficient);

                        int zoomHeight = limitHeight;
                        int zoomWidth = bd_goal_width.intValue();
                        newDrawable = ImageTools.zoomDrawable(drawable, zoomWidth, zoomHeight);

                    }
                }
            } catch (Exception e) {
                // If zoomDrawable throws after doUpdateUI was set, true is still returned while
                // newDrawable stays null, so onPostExecute checks each one separately.
                PalmchatLogUtils.e("TELNOVEL", e.toString());
            }

            return doUpdateUI;
        }

        @Override
        protected void onPostExecute(Boolean doUpdateUI) {

            if (doUpdateUI) {
                if (tv_title != null) {
                    // Adds 2 px of extra spacing with a multiplier of 1 when the image had to be
                    // shrunk.
                    tv_title.setLineSpacing(2f, 1f);
                }
            }

            if (newDrawable != null) {
                // The views are null-checked because the task may finish after the fragment's
                // views were never bound or were cleared.
                if (iv_img != null) {
                    iv_img.setImageDrawable(newDrawable);
                }
            }
        }
    }
}
