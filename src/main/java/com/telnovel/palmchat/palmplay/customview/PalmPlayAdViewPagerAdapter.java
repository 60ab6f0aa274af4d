/*
 * Supplies one ImageView page per position for the ad banner, each showing the ad at position
 * modulo the list size. With more than one ad the count is Integer.MAX_VALUE, so the pager can
 * keep moving forward; with one ad or none the count equals the list size. Images load through
 * UILManager, resized to the banner's width and height, with a default logo as background while
 * loading or after a failure. The list is held by reference, so whoever changes it must call
 * notifyDataSetChanged.
 */
package com.telnovel.palmchat.palmplay.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.model.AdInfo;
import com.telnovel.palmchat.palmplay.utils.ImageTools;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.telnovel.palmchat.util.universalimageloader.core.assist.FailReason;
import com.telnovel.palmchat.util.universalimageloader.core.listener.ImageLoadingListener;
import com.fennolix.gphone.R;

import java.util.List;

public class PalmPlayAdViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<AdInfo> mList;
    private View.OnClickListener mClickListener;
    private int mWidth;
    private int mHeight;

    /**
     * Default size: full screen width, and 180dp turned into pixels and rounded.
     */
    public PalmPlayAdViewPagerAdapter(Context context, List<AdInfo> list, View.OnClickListener clickListener) {
        this(context, context.getResources().getDisplayMetrics().widthPixels
                , (int)(context.getResources().getDisplayMetrics().density * 180 + 0.5f), list, clickListener);
    }

    public PalmPlayAdViewPagerAdapter(Context context , int height, List<AdInfo> list , View.OnClickListener clickListener){
        this(context, context.getResources().getDisplayMetrics().widthPixels, height, list, clickListener);
    }

    public PalmPlayAdViewPagerAdapter(Context context , int width, int height, List<AdInfo> list , View.OnClickListener clickListener) {
        mContext = context;
        mList = list;
        mHeight = height;
        mWidth = width;
        mClickListener = clickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);

        // Turns the endless page position into a list index; position 1000 with 3 ads shows ad 1.
        AdInfo adInfo = mList.get(position % mList.size());

        // The request is resized to the page size, and the result is scaled again on completion to
        // fit exactly.
        UILManager.with(mContext).load(adInfo.imgID).resize(mWidth,mHeight).listen(view, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if(view!=null)view.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view != null) {
                    view.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Any exception while scaling or setting the bitmap is logged and swallowed,
                // leaving the page on its default background.
                try {
                    if (loadedImage != null && view != null && (view instanceof ImageView)) {
                        // If scaling returns null, the loaded bitmap is shown as it is.
                        Bitmap newBitmap = ImageTools.zoomBitmap(loadedImage, mWidth, mHeight);
                        if (newBitmap == null) {
                            newBitmap = loadedImage;
                        }
                        if (newBitmap != null) {
                            ((ImageView) view).setImageBitmap(newBitmap);
                        }
                    }
                } catch (Exception e) {
                    PalmchatLogUtils.e("TELNOVEL", e.toString());
                }
            }

            @Override

            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // The returned view is the page key; isViewFromObject compares by identity, so the object
        // returned must be this same view.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(mClickListener);
        view.setClickable(true);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removes the exact view that instantiateItem returned for this page.
        ViewPager pViewPager = ((ViewPager) container);
        pViewPager.removeView((View) object);
        PalmchatLogUtils.i("TELNOVEL_DEBUG", "destroyItem :" + position);
    }

    @Override
    public int getCount() {
        // Only a list with two or more ads gets the endless count; one ad gives a single page that
        // cannot be swiped.
        return (mList.size() > 1 ? Integer.MAX_VALUE : mList.size());
    }

    @Override

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
