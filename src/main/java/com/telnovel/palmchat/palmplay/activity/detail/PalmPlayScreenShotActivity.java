/*
 * Shows screenshots full screen in a swipeable pager, starting at the index passed in. The start
 * index and URL list come from the intent extras, and each URL becomes one page. A row of dots has
 * only the selected page's dot enabled. The dots are built once in onCreate and updated on each
 * page change. Tapping any image closes the screen.
 */
package com.telnovel.palmchat.palmplay.activity.detail;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.List;

public class PalmPlayScreenShotActivity extends PalmPlayBaseEventBusFragmentActivity {

    private int mPosition = 0;

    private LinearLayout mDotLayout;

    private ViewPager mViewPager;

    private List<String> mImageUrlList;

    private View.OnClickListener mOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmpaly_screenshot);

        // This index is used for both the first page shown and the first enabled dot.
        mPosition = getIntent().getIntExtra("position", 0);
        mImageUrlList = getIntent().getStringArrayListExtra("ImageUrlList");
        getIntent().getStringExtra("item_name");
        mDotLayout = (LinearLayout) findViewById(R.id.dot_layout);

        mViewPager = (ViewPager) findViewById(R.id.picture_pager);
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(vpAdapter);

        // The page-change listener is attached after this call, so updateDotImage sets the
        // starting dot itself.
        mViewPager.setCurrentItem(mPosition);
        updateDotImage();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                setDotsState(position);
            }
        });

        // Every page gets this listener in instantiateItem, so a tap anywhere on an image closes
        // the viewer.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

    }

    /**
     * Only the dot at the given position is enabled, and the selector drawable shows that state.
     * For example, with three dots and position 1, the states are false, true, false. A position
     * out of range leaves all dots disabled.
     */
    public void setDotsState(int position) {
        int count = mDotLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView dotImgeImageView = (ImageView) mDotLayout.getChildAt(i);
            dotImgeImageView.setEnabled(i == position);
        }
    }

    public void updateDotImage() {

        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * scale);

        // Old dots are cleared first, so calling this again does not add duplicates.
        mDotLayout.removeAllViews();
        for (int i = 0; i < mImageUrlList.size(); i++) {
            ImageView dotImageView = new ImageView(this);
            dotImageView.setImageResource(R.drawable.selector_palmplay_dot);
            dotImageView.setPadding(padding, 0, padding, 0);
            mDotLayout.addView(dotImageView);
        }

        setDotsState(mPosition);
    }

    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, which destroyItem later removes from the
            // container.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            ImageView mGifView = new ImageView(PalmPlayScreenShotActivity.this);
            mGifView.setBackgroundResource(R.drawable.img_palmplay_loading_default_xl);
            mGifView.setOnClickListener(mOnClickListener);
            mGifView.setClickable(true);
            // An OutOfMemoryError is only logged, and the page is still added showing its loading
            // background.
            try {
                String curImageUrl = mImageUrlList.get(position);
                UILManager.with(PalmPlayScreenShotActivity.this)
                        .load(curImageUrl)
                        .into(mGifView);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            view.addView(mGifView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return mGifView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
