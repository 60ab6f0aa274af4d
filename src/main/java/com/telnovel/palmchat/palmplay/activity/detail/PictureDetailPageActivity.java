/*
 * Shows a swipeable, zoomable gallery of pictures passed in as a JSON list in the launching
 * intent, and lets the user download the current picture or set it as the wallpaper. Each pager
 * page is an ImageView registered in a map by item ID while it exists. Selecting a page fills the
 * title, download count and button label from a shared detail cache, or requests the detail over
 * the network when the cache has none. That reply arrives as a main-thread event, which refreshes
 * the page only if it is still current. Wallpaper setting runs on a worker thread and reports back
 * through a handler that shows a toast.
 */
package com.telnovel.palmchat.palmplay.activity.detail;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.PictureInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.universalimageloader.core.assist.FailReason;
import com.telnovel.palmchat.util.universalimageloader.core.listener.ImageLoadingListener;
import com.fennolix.gphone.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PictureDetailPageActivity extends PalmPlayBaseEventBusFragmentActivity {
    private ViewPager mPictureViewPager;
    private PictureViewPageAdapter mPagerAdapter;
    private TextView mDownloadCount;
    private LinearLayout mBottomLayout;
    private Button mDownloadBtn, mSetWallpaperBtn;
    private ProgressBar mLoadingProgressBar;
    private List<PictureInfo> mPictureInfoList;
    /**
     * Index last reported by the page listener. The zoom click handler reads it to find which item
     * was tapped. When the activity opens at index 0 no change is reported, but the field already
     * defaults to 0.
     */
    private int currImageIndex;
    /**
     * Maps each item ID to the ImageView the pager currently holds for it. Entries are added in
     * instantiateItem and by the zoom handler, and removed in destroyItem, so lookups return null
     * for pages the pager has dropped.
     */
    private HashMap<String, ImageView> mPagerItemMap;
    private Handler mHandler;
    private String fromPageID;
    /**
     * Read once at creation; when true, the download count stays hidden throughout.
     */
    private boolean mIsOffline;
    /**
     * When true, the download button is hidden for the whole session.
     */
    private boolean mIsPack;

    private View titleLayout;
    /**
     * Full-screen zoomable view laid over the pager, hidden until a page is tapped.
     */
    private PhotoView zoomOutPhoneView;
    private View.OnClickListener zoomOutClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmplay_image_pictures_pager);
        Intent intent = getIntent();
        fromPageID = intent.getStringExtra("fromPage");
        mIsOffline = PalmPlayRouteManager.isOffline();
        mIsPack = getIntent().getBooleanExtra("is_pack",false);
        int curIndex = intent.getIntExtra("curIndex", 0);
        // The list arrives as a JSON string. The TypeToken supplies the generic element type,
        // which Gson cannot recover from the List class alone.
        String pictureListStr = intent.getStringExtra("Picture.List");
        mPictureInfoList = new ArrayList<PictureInfo>();
        List<PictureInfo> pictureList = null;
        if (pictureListStr != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<PictureInfo>>() {
            }.getType();
            pictureList = gson.fromJson(pictureListStr, type);
        }
        if (null == pictureList || pictureList.size() == 0) {//传过来的数据为空,退出界面
            finish();
            return;
        }
        mPictureInfoList.addAll(pictureList);//将取到的图片详情集合添加到成员变量
        // Created on the main thread, so wallpaper results are delivered there and can show
        // toasts.
        mHandler = new PictureHandler(this);
        mPagerItemMap = new HashMap<String, ImageView>();

        View backView = findViewById(R.id.back_button);
        backView.setBackgroundResource(R.drawable.profile_back_button);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mPictureViewPager = (ViewPager) findViewById(R.id.picture_pager);
        mPagerAdapter = new PictureViewPageAdapter();
        mPictureViewPager.setAdapter(mPagerAdapter);
        mPictureViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Keeps the title, count and detail request in step with the visible page, and
                // records the index for the zoom handler.
                updatePageSelected(index);
                currImageIndex = index;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPictureViewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        mDownloadCount = (TextView) findViewById(R.id.download_count);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_operate_layout);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        mDownloadBtn = (Button) findViewById(R.id.download);
        mSetWallpaperBtn = (Button) findViewById(R.id.setwp);
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position from the pager itself. The download starts only once the
                // item's detail is in the cache, so a click before the detail arrives does
                // nothing.
                int position = mPictureViewPager.getCurrentItem();
                String itemID = mPictureInfoList.get(position).itemID;
                PictureInfo pictureInfo = DetailCache.getInstance().getPictureDetail(itemID);
                if (pictureInfo != null) {
                    DownloadDecorator.startDownloading(v, pictureInfo, fromPageID);
                }
            }
        });
        mSetWallpaperBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast appears before any check, so it shows even when the picture is not
                // ready and nothing further happens.
                ToastManager.getInstance().show(PictureDetailPageActivity.this, R.string.tips_wait_setting);
                int position = mPictureViewPager.getCurrentItem();
                String itemID = mPictureInfoList.get(position).itemID;
                PictureInfo pictureInfo = DetailCache.getInstance().getPictureDetail(itemID);
                ImageView  imageView = mPagerItemMap.get(itemID);
                if (imageView != null && pictureInfo != null) {
                	// Only an image the loader has already cached is used; if it is still loading,
                	// the click stops here. The wallpaper write goes to a worker thread because
                	// setBitmap does I/O.
                	Bitmap bitmap = UILManager.with(PictureDetailPageActivity.this).load(pictureInfo.iconUrl).cached();
                	if (bitmap!= null) {
                		new setWallpaperThread(mHandler, bitmap).start();
					}
                }
            }
        });
        if (mIsPack) {
            mDownloadBtn.setVisibility(View.GONE);
        }
        if (mIsOffline) {
            mDownloadCount.setVisibility(View.GONE);
        }
        if (mPictureInfoList.size() > 0) {// 如果包含数据,那么就切换到指定页
            // Any other index is reported to the page listener, which sets the page up. When
            // curIndex is 0 that page is already current and no page change is reported, so the
            // explicit call sets up the title, count and detail request for it.
            mPictureViewPager.setCurrentItem(curIndex);
            if (curIndex == 0) {
                updatePageSelected(curIndex);
            }
        }

        titleLayout = findViewById(R.id.title_layout);
        zoomOutPhoneView = (PhotoView) findViewById(R.id.scale_image_view);
        zoomOutPhoneView.setVisibility(View.GONE);
        // Attached to every page ImageView. It re-registers the tapped view in the map, then shows
        // the cached bitmap full screen with CENTER_CROP and hides the title bar. Nothing opens
        // until the detail and the bitmap are both cached.
        zoomOutClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView mImageView = (ImageView) v;
                String itemID = mPictureInfoList.get(currImageIndex).itemID;
                mPagerItemMap.put(itemID, mImageView);
                PictureInfo pictureInfo = DetailCache.getInstance().getPictureDetail(itemID);
                if (pictureInfo != null) {
                	Bitmap bitmap = UILManager.with(PictureDetailPageActivity.this).load(pictureInfo.iconUrl).cached();
                	if (bitmap !=null) {
                        zoomOutPhoneView.setImageBitmap(bitmap);
                        zoomOutPhoneView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        zoomOutPhoneView.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
					}
                }

            }
        };
        // A confirmed single tap closes the zoom view and restores the title. Returning false
        // leaves the event unconsumed, so the view's own gesture handling still sees it.
        zoomOutPhoneView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                    zoomOutPhoneView.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent arg0) {

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent arg0) {
                return false;
            }
        });
    }

    /**
     * Builds one ImageView per picture on demand. The page object is the view itself, so
     * isViewFromObject is an identity check.
     */
    class PictureViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPictureInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            String itemID = mPictureInfoList.get(position).itemID;
            // Dropping the entry keeps later detail events and wallpaper clicks from using a view
            // that is no longer attached.
            mPagerItemMap.remove(itemID);
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView mImageView = new ImageView(PictureDetailPageActivity.this);
            String itemID = mPictureInfoList.get(position).itemID;
            mPagerItemMap.put(itemID, mImageView);
            PictureInfo pictureInfo = DetailCache.getInstance().getPictureDetail(itemID);
            // Without a cached detail, the page stays blank until the detail event loads the image
            // into the view found in the map.
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (pictureInfo != null) {
                try {
                    UILManager.with(PictureDetailPageActivity.this).load(pictureInfo.iconUrl).listen(mImageView, new PictureLoadingListener());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            ((ViewPager) container).addView(mImageView, -1, -1);
            mImageView.setOnClickListener(zoomOutClickListener);
            return mImageView;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        super.onEventMainThread(mEventMainThreadEntity);
        String itemID = mEventMainThreadEntity.getString("itemID");
        if (mEventMainThreadEntity.getAction().equals("PictureDetailActivity.picure.detail")) {
        	int position = mPictureViewPager.getCurrentItem();
        	String curItemID = mPictureInfoList.get(position).itemID;
        	if (itemID != null && itemID.equals(curItemID)) {
        		PictureInfo pictureInfo = DetailCache.getInstance().getPictureDetail(itemID);
        		ImageView mImageView = mPagerItemMap.get(itemID);
        		if (pictureInfo != null && mImageView!=null) {
        			if (!mIsOffline) {
        				mDownloadCount.setVisibility(View.VISIBLE);
        			}
        			String countStr = getResources().getString(R.string.download_count);
        			// The resource text carries a "{$targetName}" placeholder, replaced with the
        			// picture's download count before display.
        			countStr = CommonUtils.replace(countStr, "{$targetName}", pictureInfo.downloadCount);
        			mDownloadCount.setText(countStr);
        			try {
        				UILManager.with(this).load(pictureInfo.iconUrl).listen(mImageView, new PictureLoadingListener());
        			} catch (OutOfMemoryError e) {
        				e.printStackTrace();
        			}
        			// The label is a string resource chosen by the picture's status, so it tracks
        			// the cached state of the item.
        			mDownloadBtn.setText(pictureInfo.getStatusNameResID());
        		}
				
			}
        }
    }

    /**
     * Called on every page change and once for index 0 at start-up. It sets the title whenever a
     * name exists. With a cached detail it reloads the image into the page view; without one it
     * hides the bottom controls and fires a network request.
     */
    private void updatePageSelected(int curIndex) {
        String pictureName = mPictureInfoList.get(curIndex).name;
        if (pictureName != null) {
            ((TextView) findViewById(R.id.title_text)).setText(pictureName);

        }
        String itemID = mPictureInfoList.get(curIndex).itemID;
        PictureInfo pictureInfo = DetailCache.getInstance().getPictureDetail(itemID);
        ImageView mImageView = mPagerItemMap.get(itemID);
        if (pictureInfo != null) {
            if (!mIsOffline) {
                mDownloadCount.setText(CommonUtils.replace(getString(R.string.download_count), "{$targetName}", pictureInfo.downloadCount));
            }
            Bitmap bitmap = UILManager.with(this).load(pictureInfo.iconUrl).cached();
            // Not cached yet: show the progress bar and hide the count and bottom bar. The loading
            // listener's onLoadingComplete reverses this once an image arrives.
            if (bitmap == null) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                mDownloadCount.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
            } else if (!bitmap.isRecycled()) {

            } 
            // If the pager has not built this page yet, there is no view to load into;
            // instantiateItem will load it when the page is created.
            if (mImageView != null) {
                try {
                    UILManager.with(this).load(pictureInfo.iconUrl).listen(mImageView, new PictureLoadingListener());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            mDownloadBtn.setText(pictureInfo.getStatusNameResID());
        } else {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mDownloadCount.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            // The result comes back through onEventMainThread, tagged with the same action string
            // and the item ID.
            PalmPlayOfflineNetworkClient.getDetailHttpRequest("PictureDetailActivity.picure.detail", itemID);
        }
        // Runs last, so the count stays hidden offline whichever branch above made it visible.
        if (mIsOffline) {
            mDownloadCount.setVisibility(View.GONE);
        }
    }

    /**
     * Only completion acts. Failure and cancellation leave the progress bar up and the bottom bar
     * hidden.
     */
    class PictureLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            mLoadingProgressBar.setVisibility(View.GONE);
            // The count is shown here only while the page map is empty and the app is online.
            // Otherwise its visibility is left as the other methods set it.
            if (mPagerItemMap.size() == 0 && !mIsOffline) {
                mDownloadCount.setVisibility(View.VISIBLE);
            }
            // Any completed load, on any page, brings back the download and wallpaper buttons.
            mBottomLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Holds the activity through a weak reference, so queued messages do not keep it in memory. A
     * message arriving after it has been collected is dropped.
     */
    class PictureHandler extends Handler {
        WeakReference<PictureDetailPageActivity> mActivity;

        public PictureHandler(PictureDetailPageActivity activity) {
            mActivity = new WeakReference<PictureDetailPageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PictureDetailPageActivity curActivity = mActivity.get();
            if (curActivity != null) {
                // 1: wallpaper set, 2: setting failed
                switch (msg.what) {
                    case 1:
                    	 ToastManager.getInstance().show(PictureDetailPageActivity.this, R.string.tips_comment_successed);
                        break;
                    case 2:
                    	ToastManager.getInstance().show(PictureDetailPageActivity.this, R.string.tips_failure);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Receives the bitmap chosen on the main thread and holds the handler weakly. It posts 1 after
     * setBitmap succeeds and 2 when it throws IOException; with no handler left, no message is
     * sent.
     */
    class setWallpaperThread extends Thread {
        WeakReference<Handler> refHandler;
        Bitmap bitmap;
        setWallpaperThread(Handler handler, Bitmap bitmap) {
            refHandler = new WeakReference<Handler>(handler);
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // The WallpaperManager is obtained from the outer activity, so this thread keeps the
            // activity reachable until run returns.
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(PictureDetailPageActivity.this);
            if(bitmap!=null) {
                try {
                    wallpaperManager.setBitmap(bitmap);
                    Handler handler = refHandler.get();
                    if(handler!=null) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    Handler handler = refHandler.get();
                    if(handler!=null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }
    }
}
