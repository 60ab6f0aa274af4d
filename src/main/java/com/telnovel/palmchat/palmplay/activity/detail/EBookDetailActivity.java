/*
 * Shows an e-book's detail page with cover, name, author, rating, size, price, description,
 * screenshots, comments and a download button. The book comes from DetailCache under the "ItemID"
 * extra. If it is not cached yet, a detail request is sent through the offline or online client,
 * and the page is filled once onEventMainThread gets the matching
 * "EBookDetailActivity.book.detail" event for the same item. initEBookContent, initScreenShot and
 * initCommentList all read mEBookInfo, so they run only after it is non-null. The download
 * button's label and progress follow a DetailDownloadButtonListener, which is registered with
 * DownloadStatusManager in onCreate and removed in onDestroy. Tapping a screenshot opens
 * PalmPlayScreenShotActivity at that image.
 */
package com.telnovel.palmchat.palmplay.activity.detail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.adapter.EvaluateInfoAdapter;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.telnovel.palmchat.palmplay.customview.ExpandableTextView;
import com.telnovel.palmchat.palmplay.dialog.DetailCommentDialogUtil;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.DownloadUtil;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.CommentInfo;
import com.telnovel.palmchat.palmplay.model.EBookInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.NetworkClient;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;
import com.core.listener.AfHttpResultListener;

import java.util.ArrayList;
import java.util.List;

public class EBookDetailActivity extends PalmPlayBaseEventBusFragmentActivity implements OnClickListener, AfHttpResultListener {
    private ScreenShotChildOnClick mScreenShotChildOnClick;
    private LinearLayout mScreenShotLayout;
    private DetailDownloadButtonListener mStatusChangeListener;
    private String mFromPage;
    private String mItemID;
    private boolean mIsOffline;
    private Button mEBookDownloadBtn;
    private boolean mIsPack;
    private RelativeLayout mDownloadLayout;
    private EBookInfo mEBookInfo;
    private EvaluateInfoAdapter evaluateAdapter;
    private ProgressBar mDownloadingProgressBar;
    private ListView comment_list_view;
    private Button comment_more;
    private RelativeLayout mMainLayout;
    private RelativeLayout loadingLayout;
    private RatingBar bookRating;
    private ImageView bookCover;
    private TextView bookName;
    private TextView bookDownloadCount;
    private TextView bookCost;
    private TextView bookSize;
    private LinearLayout mLayoutComment;
    private ExpandableTextView mExpandableTextView;

    private PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmplay_ebook_detail);
        Intent intent = getIntent();
        mItemID = intent.getStringExtra("ItemID");
        mFromPage = intent.getStringExtra("fromPage");
        // Read once at creation, this flag picks the client that fetches details, hides the
        // download and comment sections, and later hides the rating.
        mIsOffline = PalmPlayRouteManager.isOffline();
        // A true "is_pack" extra hides the status panel that holds the download button.
        mIsPack = getIntent().getBooleanExtra("is_pack", false);
        PhoneDeviceInfo.setReadIfFromMessage(mFromPage, mItemID);
        // This may be null. That choice decides below whether the page renders at once or waits
        // for a network reply.
        mEBookInfo = DetailCache.getInstance().getEBookDetail(mItemID);


        mExpandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);

        mScreenShotLayout = (LinearLayout) findViewById(R.id.screen_shot_imgs);
        findViewById(R.id.back_button).setOnClickListener(this);

        TextView title_txt = (TextView) findViewById(R.id.title_text);
        title_txt.setText(R.string.text_detail);

        mEBookDownloadBtn = (Button) findViewById(R.id.btn_download);
        mEBookDownloadBtn.setOnClickListener(this);
        mDownloadingProgressBar = (ProgressBar) findViewById(R.id.downloading_progress);

        comment_list_view = (ListView) findViewById(R.id.comment_list_view);

        comment_more = (Button) findViewById(R.id.comment_more);
        comment_more.setOnClickListener(this);
        // Only the underline flag is set, which replaces any other flags already on the paint.
        comment_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLayoutComment = (LinearLayout) findViewById(R.id.layout_comment);
        mDownloadLayout = (RelativeLayout) findViewById(R.id.status_panel);
        mScreenShotChildOnClick = new ScreenShotChildOnClick();
        mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        if (mIsPack) {
            mDownloadLayout.setVisibility(View.GONE);
        }
        if (mIsOffline) {
            findViewById(R.id.layout_download).setVisibility(View.GONE);
            mLayoutComment.setVisibility(View.GONE);
        }

        bookRating = (RatingBar) findViewById(R.id.tv_ratinglevel);
        bookCover = (ImageView) findViewById(R.id.tv_cover);
        bookName = (TextView) findViewById(R.id.tv_name);
        bookDownloadCount = (TextView) findViewById(R.id.tv_downloadcount);
        bookCost = (TextView) findViewById(R.id.tv_cost);
        bookSize = (TextView) findViewById(R.id.tv_size);

        ScrollView tScrollView = (ScrollView) findViewById(R.id.scrollView1);
        // Starts the page at the top.
        tScrollView.smoothScrollTo(0, 0);

        // The listener may be built with a null book. initEBookContent passes it the loaded info
        // through setmDataInfo before asking it to refresh.
        mStatusChangeListener = new DetailDownloadButtonListener(this, mEBookDownloadBtn, mDownloadingProgressBar, bookDownloadCount, mEBookInfo);

        if (null != mEBookInfo) {
            initEBookContent();
            initScreenShot();
            initCommentList();
        } else {
            mMainLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (mIsOffline) {
                // This action string is the key that onEventMainThread matches on, so the two must
                // stay the same.
                PalmPlayOfflineNetworkClient.getDetailHttpRequest("EBookDetailActivity.book.detail", mItemID);
            } else {
                NetworkClient.getDetailHttpRequest("EBookDetailActivity.book.detail", mItemID);
            }
        }

        mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(this);
        // A retry shows the loading view again and sends the same request. The error view that
        // holds this listener is made visible in onEventMainThread when a request fails.
        mPalmPlayUINetworkErrorUtil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.setVisibility(View.VISIBLE);
                if (mIsOffline)
                    PalmPlayOfflineNetworkClient.getDetailHttpRequest("EBookDetailActivity.book.detail", mItemID);
                else
                    NetworkClient.getDetailHttpRequest("EBookDetailActivity.book.detail", mItemID);
            }

        });

        findViewById(R.id.btn_rating).setOnClickListener(this);

        // The price row is hidden in hotspot mode.
        findViewById(R.id.layout_price).setVisibility(PalmPlayRouteManager.isHotspot() ? View.GONE : View.VISIBLE);
        // This registration is paired with the removal in onDestroy.
        DownloadStatusManager.getInstance().putStatusChangeListener(this, mStatusChangeListener);

    }

    private void initEBookContent() {
        mMainLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        //EBook图标
        UILManager.with(this)
                .load(mEBookInfo.iconUrl)
                .into(bookCover);

        //评分和数量
        bookDownloadCount.setText(mEBookInfo.downloadCount);
        bookRating.setRating(mEBookInfo.star);
        if (mIsOffline) {
            bookRating.setVisibility(View.GONE);
        }
        bookSize.setText(PalmPlayCommonUtils.getSizeName(mEBookInfo.size)); //book_size
        // Any coin value that is non-null, non-empty and not "0" is shown as the price. For
        // example, "15" shows "15" with the view unselected, while "0" or "" shows the free text
        // with the view selected.
        if (mEBookInfo.getCoin(true) != null && !mEBookInfo.getCoin(true).equals("") && !mEBookInfo.getCoin(true).equals("0")) {
            bookCost.setSelected(false);
            bookCost.setText(mEBookInfo.getCoin(true));
        } else {
            bookCost.setText(R.string.text_free);
            bookCost.setSelected(true);
        }

        //EBook名称
        bookName.setText(mEBookInfo.name);

        //EBook 作者
        TextView tv_author = (TextView) findViewById(R.id.tv_author);
        tv_author.setText(mEBookInfo.author);

        //EBook 简介
        mExpandableTextView.setText(mEBookInfo.descInfo);

        // The info is set first so that the status refresh works on the loaded book, not on the
        // null it may have been built with.
        mStatusChangeListener.setmDataInfo(mEBookInfo);
        mStatusChangeListener.updateStatusChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button: {
                finish();
            }
            break;
            case R.id.btn_download:
                entryDownload(true);
                break;
            case R.id.comment_more: {
                // The item ID is sent under the key "APP_ID".
                ActivityUtility.switchTo(this, CommentListActivity.class, ActivityUtility.Params.build()
                        .put("APP_ID", mItemID));
            }
            break;
            case R.id.btn_rating:
                // The rating and comment go to the server; its answer holds the new comment list.
                DetailCommentDialogUtil.showIssueCommentDialog(this, mItemID, this);
                break;
        }
    }

    @Override
    public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
        // The progress dialog is dismissed whatever the outcome.
        dismissProgressDialog();
        // A null list leaves the shown comments untouched. Otherwise the book's comments are
        // replaced and the list is rebuilt.
        List<CommentInfo> comments = DetailCommentDialogUtil.commentsOf(this, code, flag, http_code, result);
        if (comments != null) {
            mEBookInfo.comment = comments;
            initCommentList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mEBookInfo) {
            // Only a loaded book is re-registered and has its button label refreshed, so the page
            // shows the current download state when it comes back into view.
            DownloadStatusManager.getInstance().registerInfoInstance(mEBookInfo);
            mEBookDownloadBtn.setText(mEBookInfo.getStatusNameResID());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadStatusManager.getInstance().removeStatusChangeListener(this);
    }


    @Override
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        // Events with other actions are ignored. For this action the loading view is hidden on
        // both success and failure.
        if (mEventMainThreadEntity.getAction().equals("EBookDetailActivity.book.detail")) {
            loadingLayout.setVisibility(View.GONE);
            if (mEventMainThreadEntity.isSuccess) {
                String itemID = mEventMainThreadEntity.getString("itemID");
                // The action string is the same for every item, so the item ID check skips replies
                // meant for a different book.
                if (null != mItemID && null != itemID && mItemID.equals(itemID)) {
                    mEBookInfo = DetailCache.getInstance().getEBookDetail(mItemID);
                    // If the cache is still empty after a successful reply, nothing is rendered
                    // and the main layout stays hidden.
                    if (null != mEBookInfo) {
                        initEBookContent();
                        initScreenShot();
                        initCommentList();
                    }
                }
            } else {
                mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.VISIBLE);
            }

        }
    }

    private void initScreenShot() {
        float scale = getResources().getDisplayMetrics().density;
        int widthpixels = getResources().getDisplayMetrics().widthPixels;
        // Each tile is half the screen width minus 10 dp. For example, 1080 px at density 3 gives
        // 540 - 30 = 510 px. The 4-unit margins below are raw pixels.
        int w = (int) (widthpixels / 2 - 10 * scale);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(w,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lParams.setMargins(4, 0, 4, 0);
        List<String> screenShot = mEBookInfo.screenshot;
        // A null list hides the whole screenshot section. An empty list keeps the section but adds
        // no images.
        if (screenShot == null) {
            findViewById(R.id.horizontalScrollView1).setVisibility(View.GONE);
            findViewById(R.id.screenshot_title).setVisibility(View.GONE);
            findViewById(R.id.screenshot_line).setVisibility(View.GONE);

        } else {
            for (int i = 0; i < screenShot.size(); i++) {
                ImageView imgView = new ImageView(this);
                imgView.setOnClickListener(mScreenShotChildOnClick);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The default logo stays as the background until the image loads.
                imgView.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
                UILManager.with(this)
                        .load(screenShot.get(i))
                        .into(imgView);
                // Views are added in list order, so a child's index equals its screenshot index,
                // which ScreenShotChildOnClick relies on.
                mScreenShotLayout.addView(imgView, lParams);
            }
        }
    }

    private void initCommentList() {
        // comment
        List<CommentInfo> evaluateInfo = mEBookInfo.comment;
        int commentCount = 0;
        // A null list hides the list view. An empty list keeps the view, sets no adapter and
        // leaves the count at 0.
        if (evaluateInfo == null) {
            comment_list_view.setVisibility(View.GONE);
        } else {
            if (evaluateInfo != null && evaluateInfo.size() > 0) {
                evaluateAdapter = new EvaluateInfoAdapter(this, evaluateInfo, true);
                comment_list_view.setAdapter(evaluateAdapter);
                // This runs after setAdapter so the sizing works on the new adapter's rows.
                EvaluateInfoAdapter.setListViewHeightBasedOnChildren(comment_list_view);
                commentCount = evaluateInfo.size();
            }
            // The "more" button appears only with at least three comments. For example, 2 comments
            // hides it and 3 shows it.
            if (commentCount < 3) {
                comment_more.setVisibility(View.GONE);
            } else {
                comment_more.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Nothing happens until the detail has loaded.
     */
    private void entryDownload(boolean isHK) {
        if (mEBookInfo != null) {
            // 2: downloading, 3: paused
            if (2 == mEBookInfo.observerStatus) {
                DownloadManager.getInstance().pauseDownload(mEBookInfo.itemID);
            } else if (3 == mEBookInfo.observerStatus) {
                DownloadUtil.resumeDownload(this, mEBookInfo.itemID);
            } else {
                DownloadDecorator.startDownloading(mEBookDownloadBtn, mEBookInfo, mFromPage);
            }
        }
    }

    private class ScreenShotChildOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The tapped view is found by identity among the layout's children. If it is not
            // found, the viewer opens at 0.
            int position = 0;
            int childCount = mScreenShotLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (mScreenShotLayout.getChildAt(i) == v) {
                    position = i;
                    break;
                }
            }
            Intent intent = new Intent(EBookDetailActivity.this,
                    PalmPlayScreenShotActivity.class);
            ArrayList<String> imageUrlList = new ArrayList<String>();
            // The extra keys "position", "ImageUrlList" and "item_name" must match what
            // PalmPlayScreenShotActivity reads.
            imageUrlList.addAll(mEBookInfo.screenshot);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("ImageUrlList", imageUrlList);
            intent.putExtra("item_name", mEBookInfo.name);
            EBookDetailActivity.this.startActivity(intent);
        }
    }
}
