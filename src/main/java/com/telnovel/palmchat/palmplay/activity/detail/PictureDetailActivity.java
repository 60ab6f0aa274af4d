/*
 * Shows the detail screen for one picture. It reads the item id and the source page from the
 * launching intent, then takes the detail from a cache or requests it and fills the screen when
 * the result event arrives on the main thread. Tapping the picture opens a zoomable full-screen
 * copy built from the image loader's cached bitmap, and a single tap closes it again. The
 * set-wallpaper action runs on a background thread that reads the same cached bitmap and posts
 * code 1 or 2 to a handler, which shows a success or failure toast. mPictureInfo is shared by the
 * click listeners, the event handler, the load listener and the wallpaper thread, and stays null
 * until the cache or the request supplies it.
 */
package com.telnovel.palmchat.palmplay.activity.detail;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.PictureInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.NetworkClient;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.universalimageloader.core.assist.FailReason;
import com.telnovel.palmchat.util.universalimageloader.core.listener.ImageLoadingListener;
import com.fennolix.gphone.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoView;

public class PictureDetailActivity extends PalmPlayBaseEventBusFragmentActivity {
    private Handler mHandler;
    private String mItemID;
    private ImageView mPicture;
    private PictureInfo mPictureInfo;
    private Button mDownloadBtn;
    private RelativeLayout loadingLayout;
    private RelativeLayout mMainLayout;
    private String fromPageID;
    private TextView mDownloadCount;
    /**
     * When true, the download button is hidden.
     */
    private boolean mIsPack;
    /**
     * Taken from the route manager. When true, the download count stays hidden and the detail is
     * requested from the offline client.
     */
    private boolean mIsOffline;
    private PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;
    private PhotoView zoomOutPhoneView;
    /**
     * Holds the loader's cached bitmap shown in the zoom view. It stays null if the picture was
     * not in memory at tap time.
     */
    private Bitmap zoomBitmap;
    private View.OnClickListener zoomOutClickListener;
    private View mTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmplay_image_pictures);
        // Wallpaper threads post their result codes to this handler, and they hold it only weakly.
        mHandler = new PictureHandler(this);
        Intent intent = getIntent();
        mItemID = intent.getStringExtra("ItemID");
        fromPageID = intent.getStringExtra("fromPage");
        mIsOffline = PalmPlayRouteManager.isOffline();
        mIsPack = getIntent().getBooleanExtra("is_pack", false);
        PhoneDeviceInfo.setReadIfFromMessage(fromPageID, mItemID);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        mPicture = (ImageView) findViewById(R.id.image_wp);
        mDownloadCount = (TextView)findViewById(R.id.download_count);
        mMainLayout = (RelativeLayout)findViewById(R.id.main_layout);
        loadingLayout  = (RelativeLayout)findViewById(R.id.layout_loading);
        // A cache hit fills the screen at once further down. A miss shows the loading layout and
        // sends a request.
        mPictureInfo = DetailCache.getInstance().getPictureDetail(mItemID);
        mDownloadBtn = (Button)findViewById(R.id.download);
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPictureInfo is read at click time, so it is still null if the detail has not
                // arrived yet.
                DownloadDecorator.startDownloading(v, mPictureInfo, fromPageID);
            }
        });
        findViewById(R.id.setwp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastManager.getInstance().showS(PictureDetailActivity.this, R.string.tips_wait_setting);
                // Each tap starts a new thread. Nothing stops two taps from running two threads at
                // once.
                new setWallpaperThread(mHandler).start();
            }
        });

        if(mIsPack){
            //自分的包的就屏蔽下载按钮
            mDownloadBtn.setVisibility(View.GONE);
        }
        
        if(mIsOffline) {
            mDownloadCount.setVisibility(View.GONE);
        }

        zoomOutPhoneView = (PhotoView) findViewById(R.id.scale_image_view);
        zoomOutPhoneView.setVisibility(View.GONE);
        zoomOutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPictureInfo != null) {
                    // Only the loader's memory cache is consulted, so a tap before the picture has
                    // loaded does nothing.
                    zoomBitmap = UILManager.with(PictureDetailActivity.this).load(mPictureInfo.iconUrl).cached();
                    if (zoomBitmap != null) {
                        zoomOutPhoneView.setImageBitmap(zoomBitmap);
                        // The zoom view replaces both the picture and the title bar, if one is
                        // set, while it is visible.
                        zoomOutPhoneView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        zoomOutPhoneView.setVisibility(View.VISIBLE);
                        if (mTitleLayout != null) {
                            mTitleLayout.setVisibility(View.GONE);
                        }
                        mPicture.setVisibility(View.GONE);
                    }
                }
            }
        };

        mPicture.setOnClickListener(zoomOutClickListener);

        zoomOutPhoneView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap undoes the zoom-out click: it hides the zoom view and restores the
                // title bar and the picture.
                zoomOutPhoneView.setVisibility(View.GONE);
                if (mTitleLayout != null) {
                    mTitleLayout.setVisibility(View.VISIBLE);
                }
                mPicture.setVisibility(View.VISIBLE);

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });


        if(mPictureInfo != null) {
            mMainLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            // The download count is substituted for the "{$targetName}" placeholder in the string
            // resource.
            mDownloadCount.setText(CommonUtils.replace(getString(R.string.download_count), "{$targetName}", mPictureInfo.downloadCount));

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The request is resized to the screen's pixel width and height before loading into
            // the picture view.
            UILManager.with(this).load(mPictureInfo.iconUrl)
            .resize(dm.widthPixels, dm.heightPixels)
            .into(mPicture);
            
            mDownloadBtn.setText(mPictureInfo.getStatusNameResID());
        }else {
            mMainLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // 网络请求
            requestDetail();
        }
        mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(this);
        // Tapping the retry area shows the loading layout again and repeats the request.
        mPalmPlayUINetworkErrorUtil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                requestDetail();
            }
        });
    }

    /** The detail comes from the router when offline, else from the online store. */
    private void requestDetail() {
        // The action string is also the tag matched in onEventMainThread, so both places must use
        // the identical text.
        if (mIsOffline)
            PalmPlayOfflineNetworkClient.getDetailHttpRequest("PictureDetailActivity.picure.detail", mItemID);
        else
            NetworkClient.getDetailHttpRequest("PictureDetailActivity.picure.detail", mItemID);
    }

    /**
     * 接收图片详情请求的结果并展示
     * @param mEventMainThreadEntity
     */
    @Override
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        super.onEventMainThread(mEventMainThreadEntity);

        // Events with any other action go only to the superclass handler.
        if(mEventMainThreadEntity.getAction().equals("PictureDetailActivity.picure.detail")) {
            // Only the detail result hides the loading layout.
            loadingLayout.setVisibility(View.GONE);
            if (mEventMainThreadEntity.isSuccess) {
                String itemID = mEventMainThreadEntity.getString("itemID");
                // A successful result for a different item id is ignored, but the loading layout
                // has already been hidden above.
                if(mItemID != null && itemID != null && mItemID.equals(itemID)) {
                    mPictureInfo = DetailCache.getInstance().getPictureDetail(mItemID);
                    if(mPictureInfo != null) {

                        // If the bitmap is not cached yet, the loading layout is shown again and
                        // the count is hidden. PictureLoadingListener.onLoadingComplete reveals
                        // them once the image arrives.
                        Bitmap bitmap = UILManager.with(this).load(mPictureInfo.iconUrl).cached();
                        if(bitmap == null){
                            loadingLayout.setVisibility(View.VISIBLE);
                            mDownloadCount.setVisibility(View.GONE);
                        }

                        String countStr = getResources().getString(R.string.download_count);
                        countStr = CommonUtils.replace(countStr, "{$targetName}", mPictureInfo.downloadCount);
                        mDownloadCount.setText(countStr);

                        try {
                            // An OutOfMemoryError from a large image is caught so the activity
                            // keeps running. The listener then never completes, and the loading
                            // layout stays visible.
                            UILManager.with(this).load(mPictureInfo.iconUrl).listen(mPicture, new PictureLoadingListener());
                        }catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        mDownloadBtn.setText(mPictureInfo.getStatusNameResID());
                    }
                }
            } else {
                // The error view's retry click, set in initViews, shows the loading layout again
                // and reruns requestDetail.
                mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.VISIBLE);
            }
        }
    }

    class PictureLoadingListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // This swaps the loading layout for the main layout. It also shows the count only when
            // online, matching the rule applied in initViews.
            loadingLayout.setVisibility(View.GONE);
            mMainLayout.setVisibility(View.VISIBLE);
            mDownloadCount.setText(CommonUtils.replace(getString(R.string.download_count), "{$targetName}", mPictureInfo.downloadCount));
            if (!mIsOffline) {
                mDownloadCount.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }
    }

    /**
     * The activity is referenced weakly, and messages arriving after it has been collected are
     * dropped.
     */
    class PictureHandler extends Handler {
        WeakReference<PictureDetailActivity> mActivity;

        public PictureHandler(PictureDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PictureDetailActivity curActivity = mActivity.get();
            if (curActivity != null) {
                // Code 1 means the wallpaper was set and code 2 means it failed.
                // setWallpaperThread sends these codes.
                switch (msg.what) {
                    case 1:
                        ToastManager.getInstance().show(PictureDetailActivity.this,
                                R.string.tips_comment_successed);
                        break;
                    case 2:
                        ToastManager.getInstance().show(PictureDetailActivity.this,
                                R.string.tips_failure);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置壁纸线程
     **/
    class setWallpaperThread extends Thread {

        Bitmap wpBitmap;
        WeakReference<Handler> refHandler;

        setWallpaperThread(Handler Handler) {
            refHandler = new WeakReference<>(Handler);
        }

        @Override
        public void run() {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(PictureDetailActivity.this);
            try {
                // mPictureInfo is read once into a local, so the null check and the URL lookup see
                // the same object even if the main thread replaces the field.
                PictureInfo info = mPictureInfo;
                wpBitmap = info != null ? UILManager.with(PictureDetailActivity.this).load(info.iconUrl).cached() : null;
                if (wpBitmap == null) {
                    // A missing bitmap is turned into an IOException. It then follows the same
                    // path as a setBitmap failure and posts code 2.
                    throw new IOException("Picture not loaded");
                }
                // This runs off the main thread, so the possibly slow wallpaper write does not
                // block the UI.
                wallpaperManager.setBitmap(wpBitmap);
                Handler handler = refHandler.get();
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            } catch (IOException e) {
                Handler handler = refHandler.get();
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

}
