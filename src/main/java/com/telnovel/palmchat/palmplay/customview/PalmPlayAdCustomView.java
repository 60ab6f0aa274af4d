/*
 * Shows a banner of ad images in a pager that changes page every five seconds, and opens a detail
 * screen or a web page when an ad is tapped. The constructor sizes the pager from the screen,
 * gives the adapter the same mAdList instance that setAdInfoList later fills in place, and builds
 * a Runnable that moves the pager one page forward on a Handler. Because the adapter reports a
 * huge page count when there is more than one ad, page numbers grow without bound and are reduced
 * modulo the list size for the dots and for clicks. Rotation is scheduled on attach and on new
 * data and cancelled on detach, while isTouched holds it off during a touch.
 */
package com.telnovel.palmchat.palmplay.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnovel.palmchat.palmplay.activity.AdWebViewActivity;
import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.EBookDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.PictureDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.model.AdInfo;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayAdCustomView extends LinearLayout {

    private LinearLayout mDotLayout;

    private Context mContext;
    PalmPlayCustomViewPager mViewPager;

    RelativeLayout layout_pager;

    private AdCustomViewItemClickListner mItemClickListner;

    private List<AdInfo> mAdList;

    private PalmPlayAdViewPagerAdapter mAdAdapter;

    private Handler mHandler;

    /**
     * Delay in milliseconds between automatic page changes, as used by every postDelayed call
     * below.
     */
    private static final int AD_SWITCH_TIME = 5000;

    private static final int mDotResId = R.drawable.selector_palmplay_dot;

    private Runnable mRunnable;

    /**
     * Sent as the "fromPage" extra of detail intents until SetFromPage replaces it.
     */
    private String mFromPage = "Common";

    /**
     * Set by dispatchTouchEvent from down/move and cleared on up/cancel; the rotation Runnable
     * reads it.
     */
    private boolean isTouched;

    private int screenWidth;

    private int screenHeight;

    private float presettingHeight;

    /**
     * Pixel height chosen by fitADHeight; a value of zero or less leaves the layout's own height
     * in place.
     */
    private float calculateHeight;


    public PalmPlayAdCustomView(Context context) {
        this(context, null);
    }

    public PalmPlayAdCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before the layout params are adjusted below, since it sets calculateHeight.
        fitADHeight(context);

        View view = View.inflate(context, R.layout.layout_palmplay_advert_header, this);
        layout_pager = (RelativeLayout) view.findViewById(R.id.layout_pager);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout_pager.getLayoutParams();
        if(calculateHeight > 0)
            param.height = (int)calculateHeight;
        mViewPager = (PalmPlayCustomViewPager) view.findViewById(R.id.home_ads);
        mDotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);
        mContext = context;
        mAdList = new ArrayList<AdInfo>();

        // With a known positive height the adapter resizes images to the banner's real height;
        // otherwise it falls back to its own 180dp default.
        if (param != null && param.height > 0) {
            mAdAdapter = new PalmPlayAdViewPagerAdapter(mContext,param.height, mAdList, new AdOnClickListener());
        } else {
            mAdAdapter = new PalmPlayAdViewPagerAdapter(mContext, mAdList, new AdOnClickListener());
        }

        mViewPager.setAdapter(mAdAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The pager index keeps growing, so it is reduced to a list index; for example,
                // page 7 with 3 ads selects dot 1.
                int position = arg0 % mAdList.size();
                setDotsState(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // While a finger is on the banner, this tick does not move the page; it only
                // schedules a retry in five seconds.
                if(isTouched){ //手动滚动时
                    // 重新发送
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, AD_SWITCH_TIME);
                }else {
                    int current = mViewPager.getCurrentItem();
                    int item = mAdList.size();
                    // The next page is current + 1 rather than a wrapped index, since the
                    // adapter's count lets the pager keep moving forward; page 8 with 3 ads shows
                    // ad 2.
                    current++;
                    // With one ad or none nothing is posted again, so rotation stops until
                    // setAdInfoList or a new attach restarts it.
                    if (item > 1) {
                        mViewPager.setCurrentItem(current);
                        mAdAdapter.notifyDataSetChanged();
                        // Removing any pending tick before posting keeps a single tick queued, so
                        // the interval never shrinks.
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, AD_SWITCH_TIME);
                    }
                }
            }
        };

        mHandler = new Handler();

    }

    /**
     * Starts from the preset dimension in pixels and changes it only on screens wider than 1080
     * px: taller than 1776 px adds a quarter, 1681–1776 keeps it, and 1441–1680 takes off a
     * twelfth. A preset of 120 px becomes 150 px or 110 px in those cases, and stays 120 px for
     * every other screen.
     */
    private void fitADHeight(Context context){
        screenWidth =  getScreenWidthPx(context);
        screenHeight = getScreenHeightPx(context);
        presettingHeight = context.getResources().getDimension(R.dimen.advertising_height_156);
        calculateHeight = presettingHeight;
        if(screenWidth > 1080){
            if(screenHeight > 1776)
                calculateHeight += presettingHeight / 4.0f;
            else if(screenHeight > 1680)
                calculateHeight = presettingHeight;
            else if(screenHeight > 1440)
                calculateHeight -= presettingHeight / 12.0f;
        }
    }

    /**
     * Sees each touch on the banner or its children before they handle it and always passes the
     * event on; it only records whether a finger is down, which pauses rotation.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:   //按下
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:     // 抬起
                isTouched = false;
                break;
            case MotionEvent.ACTION_MOVE:   // 移动
                isTouched = true;
                break;
            case MotionEvent.ACTION_CANCEL: // 手指滑出屏幕之外
                isTouched = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A single ad never rotates, so the tick is scheduled only when there are at least two.
        if (mAdList.size() > 1) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, AD_SWITCH_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detaching stops the pager from being moved while it is off screen.
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * The list is copied into mAdList before the dots are rebuilt and the adapter is notified,
     * because both read its size. A null or empty list only hides the pager and keeps the previous
     * ads and any scheduled tick.
     */
    public void setAdInfoList(List<AdInfo> list) {
        if (list != null && list.size() > 0) {
            layout_pager.setVisibility(VISIBLE);
            mAdList.clear();
            mAdList.addAll(list);
            updateDotImage();
            mAdAdapter.notifyDataSetChanged();

            if (mAdList.size() > 1) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, AD_SWITCH_TIME);
            }
        } else {
            layout_pager.setVisibility(GONE);
        }
    }

    /**
     * Affects only in-app detail intents; the web-page intent does not carry it.
     */
    public void SetFromPage(String frompage) {
        mFromPage = frompage;
    }

    public void setOnItemClickListner(AdCustomViewItemClickListner listner) {
        mItemClickListner = listner;
    }

    /**
     * Finds the ad from the pager's current page rather than from the tapped view. A listener set
     * through setOnItemClickListner takes the click in place of all built-in navigation. Otherwise
     * an in-app ad opens a detail screen chosen by its type, and any other ad opens its args as a
     * web address.
     */
    class AdOnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = mViewPager.getCurrentItem();
            position = position % mAdList.size();

            if (mItemClickListner != null) {
                mItemClickListner.onItemClick(v, position);
            } else if(mAdList != null && position < mAdList.size()){
                AdInfo info = mAdList.get(position);
                if(info != null) {
                    String itemId = info.args;

                    if (info.isIner) {
                        // Types 0, 6 and 7 open the app detail screen, 1 the picture one, 3 the
                        // video one and 11 the book one; any other type starts nothing.
                        int type = PalmPlayDetailType.getType(info.detailType);
                        Intent intent = null;
                        switch (type) {
                            case 0:
                            case 6:
                            case 7:
                                intent = new Intent(mContext, AppDetailActivity.class);
                                break;
                            case 1:
                                intent = new Intent(mContext, PictureDetailActivity.class);
                                intent.putExtra("Name", "Picture");
                                break;
                            case 3:
                                intent = new Intent(mContext, VideoDetailActivity.class);
                                intent.putExtra("Name", "Video");
                                break;
                            case 11:
                                intent = new Intent(mContext, EBookDetailActivity.class);
                                intent.putExtra("Name", "Book");
                                break;
                        }
                        if (intent != null) {
                            // For in-app ads, args is passed as the item ID; for the others it is
                            // used as the URL.
                            intent.putExtra("ItemID", itemId);
                            intent.putExtra("fromPage", mFromPage);
                            mContext.startActivity(intent);
                        }
                    } else {
                        String url = itemId;
                        Intent intent = new Intent(mContext, AdWebViewActivity.class);
                        intent.putExtra("WebSite", url);
                        mContext.startActivity(intent);
                    }
                }
            }
        }

    }

    /**
     * Enables only the dot whose index equals position, and the dot selector draws that state; a
     * position out of range leaves every dot disabled.
     */
    public void setDotsState(int position) {
        int count = mDotLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView dotImgeImageView = (ImageView) mDotLayout.getChildAt(i);
            dotImgeImageView.setEnabled(i == position);
        }
    }

    /**
     * Rebuilds one dot per ad with 2dp of padding on each side in pixels; a lone ad's dot is
     * INVISIBLE, so it keeps its space but is not shown. The current page is reduced modulo the
     * size, so page 10 with 4 ads marks dot 2, and anything left out of range falls back to dot 0.
     */
    public void updateDotImage(){
        int m = (int) (getResources().getDisplayMetrics().density * 2);
        mDotLayout.removeAllViews();
        int size = mAdList.size();
        for (int i = 0; i < size; i++) {
            ImageView mImageView = new ImageView(mContext);
            mImageView.setImageResource(mDotResId);
            mImageView.setPadding(m, 0, m, 0);
            mImageView.setVisibility(size > 1 ? VISIBLE : INVISIBLE);
            mDotLayout.addView(mImageView);
        }
        int current = mViewPager.getCurrentItem();
        if (current > 0 && size > 0) {
            current = current % size;
        }
        if(current < 0 || current >= mAdList.size()){
            current = 0;
        }
        setDotsState(current);
    }

    /**
     * position is already reduced to an index into the ad list, not the raw pager page.
     */
    public interface AdCustomViewItemClickListner {
        void onItemClick(View v, int position);
    }

    public static int getScreenWidthPx(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at density
     * 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
