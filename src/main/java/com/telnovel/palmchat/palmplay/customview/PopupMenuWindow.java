/*
 * A popup menu of up to three text entries placed beside an anchor view. setData fills the entries
 * from string resource IDs, hides unused entries together with their divider lines, and measures
 * the content to fix the window size. onShow then dims the activity window to half opacity and
 * places the popup below or above the anchor, and the dismiss listener restores full opacity.
 * setData must come before onShow, because the size and content view are set there.
 */
package com.telnovel.palmchat.palmplay.customview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennolix.gphone.R;

import java.util.ArrayList;

public class PopupMenuWindow extends PopupWindow {

    private Activity mContext;
    private Object mSelectedItemInfo;
    private PopMenuItemSelectedListener mItemOnClikcListener;

    public PopupMenuWindow(Activity context) {
        super(context);
        mContext = context;
    }

    /**
     * Unboxes the list into an int array; a null element throws on unboxing.
     */
    public void setData(ArrayList<Integer> menu,
                        Object item, PopMenuItemSelectedListener listener)
    {
        int menuArray[] = new int[menu.size()];
        for(int i = 0; i < menu.size(); i++)
        {
            menuArray[i] = menu.get(i);
        }
        setData(menuArray, item, listener);
    }
    public void setData(int menuStrID[],
                        Object item, PopMenuItemSelectedListener listener) {
        mItemOnClikcListener = listener;
        mSelectedItemInfo = item;

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_palmplay_pop_menu_dialog,null);
        setContentView(view);
        TextView menu_first = (TextView) getContentView().findViewById(R.id.menu_first);
        TextView menu_seconde = (TextView) getContentView().findViewById(R.id.menu_seconde);
        TextView menu_third = (TextView) getContentView().findViewById(R.id.menu_third);
        View line_seconde = (View)getContentView().findViewById(R.id.line_seconde);
        View line_third = getContentView().findViewById(R.id.line_third);


        View.OnClickListener memuOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismissing first runs the dismiss listener that restores the window's opacity
                // before the callback runs.
                dismiss();
                TextView TextView = (TextView) v;
                if (mItemOnClikcListener != null) {
                    // The callback receives the displayed, localized text rather than the resource
                    // ID, so callers must match on the resolved string.
                    mItemOnClikcListener.onItemClicked(mSelectedItemInfo, TextView.getText().toString());
                }
            }
        };
        menu_first.setOnClickListener(memuOnClickListener);
        menu_seconde.setOnClickListener(memuOnClickListener);
        menu_third.setOnClickListener(memuOnClickListener);

        // Only the first three IDs are used; with an empty array the first entry keeps its
        // inflated state.
        if(menuStrID.length > 0){
            menu_first.setText(menuStrID[0]);
        }

        if (menuStrID.length > 1) {
            menu_seconde.setText(menuStrID[1]);
            line_seconde.setVisibility(View.VISIBLE);
            menu_seconde.setVisibility(View.VISIBLE);
        }
        else{
            line_seconde.setVisibility(View.GONE);
            menu_seconde.setVisibility(View.GONE);
        }

        if (menuStrID.length > 2) {
            line_third.setVisibility(View.VISIBLE);
            menu_third.setVisibility(View.VISIBLE);
            menu_third.setText(menuStrID[2]);
        }
        else{
            menu_third.setVisibility(View.GONE);
            line_third.setVisibility(View.GONE);
        }

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });

        // Outside-touchable, focusable and a non-null background together let a tap outside the
        // popup or the back key close it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        //设置为自适应大小
        caculateView(view);
        // Sizes the window to the content's natural measured size, so the window wraps its
        // entries.
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        setWidth(width);
        setHeight(height);
    }

    public PopupWindow getPopMenuWindow(){
        return this;
    }

    /**
     * Measures with UNSPECIFIED specs, so the view takes the size its content asks for.
     */
    private void caculateView(View menuView){
        //计算高度
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        menuView.measure(width, height);
    }

    /**
     * The popup's right edge lines up with the anchor's right edge: anchor at x 900, width 100,
     * popup width 300 gives x = 700. If the popup would pass the screen bottom when placed at the
     * anchor's top, it is moved up with the second background; for example, anchor top 1800,
     * height 100, popup 300, screen 1920 gives y = 1800 − (300 − 50) = 1550. Otherwise it starts
     * at the anchor's vertical middle.
     */
    public void onShow(View viewLocation){
        //窗口变暗
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mContext.getWindow().setAttributes(lp);

        //获取PopMenu大小
        int popMenuHeight = getHeight();
        int PopMenuWidth = getWidth();

        float screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        float scrrenHeight = mContext.getResources().getDisplayMetrics().heightPixels;


        int x = 0;
        int y = 0;
        int[] location = new int[2];

        viewLocation.getLocationOnScreen(location);
        y = location[1];
        x = location[0];
        //超出屏幕
        if(location[1] + popMenuHeight > scrrenHeight){
            getContentView().findViewById(R.id.popup_layout).setBackgroundResource(R.drawable.img_palmplay_menu_pop_bg2);
            y -= (popMenuHeight - viewLocation.getHeight()/2);
        }else{
            getContentView().findViewById(R.id.popup_layout).setBackgroundResource(R.drawable.img_palmplay_menu_pop_bg);
            y += viewLocation.getHeight()/2;
        }
        x -= (PopMenuWidth - viewLocation.getWidth());
        showAtLocation(viewLocation, Gravity.NO_GRAVITY, x, y);
    }
}
