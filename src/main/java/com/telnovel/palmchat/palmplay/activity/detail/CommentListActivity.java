/*
 * Shows a paged list of comments for one item, fetched over HTTP through the app's core palmchat
 * object and appended to the adapter's backing list. onCreate reads the item id and detail type
 * from the intent, builds the views, and init asks for the first page; later pages come from
 * pull-up (onLoadMore) or a tap on the network-error view, both through loadListData. Replies
 * arrive in AfOnResult, which clears the loading state, appends the comments, advances pageIndex
 * and turns paging off once a page is short. pageIndex, isLastPage and isLoadingMore are shared by
 * these paths and decide whether another request is sent.
 */
package com.telnovel.palmchat.palmplay.activity.detail;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.adapter.EvaluateInfoAdapter;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.telnovel.palmchat.palmplay.model.CommentInfo;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView.IXListViewListener;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.Consts;
import com.core.listener.AfHttpResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends PalmPlayBaseEventBusFragmentActivity implements OnClickListener,
        AfHttpResultListener, IXListViewListener {

    private AfPalmchat mAfCorePalmchat;
    /**
     * Only the handle of the most recent request is kept, so onDestroy can cancel only that one.
     */
    private int mRequestHandle;
    private String appId;

    private TextView title_tv_content;

    private XListView mListView;
    private ArrayList<CommentInfo> mDataList;
    private EvaluateInfoAdapter mListAdapter;
    private PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;

    /**
     * Zero-based page number sent with the next request; it advances only when a reply carries a
     * comment array.
     */
    private int pageIndex = 0;
    /**
     * A reply with fewer items than this ends paging, e.g. 10 comments back for a request of 24
     * sets isLastPage.
     */
    private final int pageSize = 24;

    private int detailType;
    /**
     * Once true, loadListData sends nothing more for the rest of this activity's life.
     */
    private boolean isLastPage = false;
    /**
     * Set when a request is sent and cleared in stopLoadMore, so repeated pull-ups don't start
     * overlapping requests.
     */
    private boolean isLoadingMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmplay_comment_list);
        mAfCorePalmchat = ((PalmchatApp) getApplication()).mAfCorePalmchat;

        appId = getIntent().getStringExtra("APP_ID");

        // Defaults to -1 when the extra is missing; it is used only to decide whether the first
        // page is copied into the detail cache.
        detailType = getIntent().getIntExtra("Detail_Type", -1);
        findViews();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAfCorePalmchat.AfHttpCancel(mRequestHandle);

    }

    private void findViews() {
        View backView = findViewById(R.id.back_button);
        backView.setBackgroundResource(R.drawable.profile_back_button);
        if (backView != null) {
            backView.setOnClickListener(this);
        }

        title_tv_content = (TextView) findViewById(R.id.title_text);
        title_tv_content.setText(R.string.text_comment);

        // ListView
        mListView = (XListView) findViewById(R.id.comment_list);
        mListView.setXListViewListener(this);
        // Only pull-up paging is enabled; pull-to-refresh stays off, which matches the empty
        // onRefresh.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);

        mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(CommentListActivity.this);

        // Retry reuses loadListData, so it asks again for the current pageIndex rather than
        // starting over.
        mPalmPlayUINetworkErrorUtil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData();
            }
        });
    }

    private void init() {
        mDataList = new ArrayList<CommentInfo>();
        mListAdapter = new EvaluateInfoAdapter(this, mDataList,false);
        mListView.setAdapter(mListAdapter);
        // With no app id no request is made and the list stays empty.
        if (appId != null) {
            loadListData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
        // The dialog and the load-more footer are cleared first on success and failure alike, so
        // that isLoadingMore is reset and the next loadListData can send.
        dismissProgressDialog();
        stopLoadMore();
        Gson gson;
        JsonObject jsonObj = null;
        JsonParser parser;
        if (code == 0) {
            String buffer = (String) result;
            gson = new Gson();
            parser = new JsonParser();
            try {
                jsonObj = (JsonObject) parser.parse(buffer);
                Type type = new TypeToken<List<CommentInfo>>() {
                }.getType();
                String zone = gson.fromJson(jsonObj.get("zone"), String.class);
                mListAdapter.setmZone(zone);
                List<CommentInfo> commentInfoList = gson.fromJson(jsonObj.get("comment"), type);
                // A reply without a comment array leaves the list, pageIndex and isLastPage
                // unchanged, so the next pull-up asks for the same page again.
                if(null != commentInfoList){
                    pageIndex++;
                    mDataList.addAll(commentInfoList);
                    mListAdapter.notifyDataSetChanged();
                    // This local shadows the field; the comparison below uses this.pageSize (24).
                    int pageSize = commentInfoList.size();
                    if (pageSize < this.pageSize) {
                        mListView.setPullLoadEnable(false);
                        isLastPage = true;
                    }
                    // 添加进缓存
                    if (1 == pageIndex && mDataList.size() > 0 && PalmPlayDetailType.isApp(detailType)) {
                        AppInfo appInfo = DetailCache.getInstance().getAppDetail(appId);
                        if (appInfo != null) {
                            appInfo.updateCommentList(mDataList);
                        }
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
                mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(mDataList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            Consts.getInstance().palmPlayShowToast(this, code, flag, http_code, false);
            mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(mDataList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh(View view) {
    }

    @Override
    public void onLoadMore(View view) {
        loadListData();
    }

    private void loadListData() {
        // A request needs three things: paging not finished, a network, and no request already in
        // flight.
        if (!isLastPage) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    mRequestHandle = mAfCorePalmchat.AfCoreHttpPalmplayCommentList(this.appId, pageIndex, pageSize,
                            Build.BRAND, null, this);
                }
                // The dialog shows whenever the list is empty, even if no new request was sent
                // because one is already pending.
                if (mDataList.size() == 0) {
                    showProgressDialog(R.string.please_wait);
                }
            } else {
                // Offline, the footer is reset at once, because no reply will come to reset it.
                stopLoadMore();
                ToastManager.getInstance().show(this, R.string.network_unavailable);
            }
        }
    }

    private void stopLoadMore() {
        isLoadingMore = false;
        mListView.stopLoadMore();
    }
}
