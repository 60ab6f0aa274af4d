/*
 * Base for offline item-list screens. It reads a group's details from the arguments, sets up a
 * load-more XListView, and for packs builds a header with banner, price, description and a
 * download button tied to download status. Subclasses build the adapter in onCreateView() and copy
 * cached results in initInfoList(). LoadData sends a list request tagged with an action string,
 * and the reply comes back through onEventMainThread, which ends loading, refreshes from the
 * subclass's list and, for packs, reveals the header. isLoadingMore blocks overlapping requests
 * until a reply or a network failure clears it.
 */
package com.telnovel.palmchat.palmplay.fragment.offline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.activity.detail.DetailDownloadButtonListener;
import com.telnovel.palmchat.palmplay.activity.manager.PalmPlayManagerDownloadingFragment;
import com.telnovel.palmchat.palmplay.activity.manager.PalmPlayManagerSubActivity;
import com.telnovel.palmchat.palmplay.adapter.PalmPlayBaseDownloadAdapter;
import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.telnovel.palmchat.palmplay.cache.PageCache;
import com.telnovel.palmchat.palmplay.customview.ExpandableTextView;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.DownloadUtil;
import com.telnovel.palmchat.palmplay.model.CommonInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayMusicPlayerUtil;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;

public abstract class PalmPlayOfflineItemListBaseFragment extends PalmPlayBaseEventBusFragment implements XListView.IXListViewListener {

    /**
     * Registered with DownloadStatusManager under this fragment and removed in onDestroy.
     */
    private DetailDownloadButtonListener mStatusChangeListener;

    protected String grpID, coin, bannerUrl, iconUrl, descr, grpName;
    protected int detailType;

    protected boolean isPageLast, isPack;
    protected int pageIndex;
    protected XListView mListView;
    /**
     * Set when a request is sent and cleared only in stopLoadMore, so at most one list request is
     * outstanding at a time.
     */
    private boolean isLoadingMore;
    protected ProgressBar mProgressBar;
    protected PalmPlayBaseDownloadAdapter adapter;
    protected String mCurrItemID;
    protected LinearLayout packHeaderLayout;
    protected ExpandableTextView mExpandableTextView;
    protected CommonInfo mPackInfo;
    protected PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;
    protected long sourceSize;

    /**
     * Returns null by default; subclasses may override it to supply a player.
     */
    protected PalmPlayMusicPlayerUtil getPalmPlayMusicPlayerUtil() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
    }

    /**
     * Without arguments the host activity is finished and all fields keep their defaults.
     * detailType defaults to 6, and the pack-only fields are read only when isPack is true.
     */
    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            getActivity().finish();
        } else {
            detailType = bundle.getInt("detailType", 6);
            grpID = bundle.getString("grpID");
            isPack = bundle.getBoolean("isPack", false);
            grpName = bundle.getString("grpName");
            if (isPack) {
                bannerUrl = bundle.getString("bannerUrl");
                iconUrl = bundle.getString("iconUrl");
                coin = bundle.getString("coin");
                descr = bundle.getString("descr");
                sourceSize = bundle.getLong("size", 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_palmplay_offline_item_list_common);
        findViews();

        // The subclass hook runs after findViews, so mListView, mProgressBar and isPack are
        // already set when it builds its adapter.
        onCreateView();
        return mMainView;
    }

    private void findViews() {
        mListView = (XListView) findViewById(R.id.offline_item_list);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        // Pull-to-refresh is off to match the empty onRefresh; only load-more at the bottom
        // triggers requests.
        mListView.setPullRefreshEnable(false);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        packHeaderLayout = (LinearLayout) findViewById(R.id.layout_pack_header);

        mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(mMainView);
        mPalmPlayUINetworkErrorUtil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads with isInit true, bringing back the spinner and hiding
                // the error view.
                LoadData(true);
            }
        });
        initPackHeaderView();
    }

    public void initPackHeaderView() {
        if (isPack) {
            // The header is hidden in both branches; for packs it appears only after a successful
            // list reply in onEventMainThread.
            packHeaderLayout.setVisibility(View.GONE);
            ImageView bannner = (ImageView) findViewById(R.id.iv_bannner);
            TextView coinTextView = (TextView) findViewById(R.id.tv_coin_num);
            mExpandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);

            UILManager.with(getActivity()).load(bannerUrl).into(bannner);

            // A null, empty or "0" coin shows the free label and marks the view selected; any
            // other value is shown as the price.
            if (!TextUtils.isEmpty(coin) && !coin.equals("0")) {
                coinTextView.setSelected(false);
                coinTextView.setText(coin);
            } else {
                coinTextView.setSelected(true);
                coinTextView.setText(R.string.text_free);
            }

            mExpandableTextView.setText(TextUtils.isEmpty(descr) ? "" : descr);

            // Describes the pack itself as one downloadable group item with detailType 9. It is
            // non-null only for packs, which onEventMainThread uses to skip header work for plain
            // lists.
            mPackInfo = new CommonInfo();
            mPackInfo.setCoin(coin);
            mPackInfo.detailType = 9;
            mPackInfo.iconUrl = iconUrl;
            mPackInfo.itemID = grpID;
            mPackInfo.name = grpName;
            mPackInfo.size = sourceSize;
            mPackInfo.isGrp = true;

            Button mDownloadBtn = (Button) findViewById(R.id.btn_download);
            ProgressBar mDownloadingProgressBar = (ProgressBar) findViewById(R.id.downloading_progress);
            mStatusChangeListener = new DetailDownloadButtonListener(getActivity(), mDownloadBtn, mDownloadingProgressBar, null, mPackInfo);
            DownloadStatusManager.getInstance().putStatusChangeListener(this, mStatusChangeListener);
            // Applies the current download state to the button and progress bar right away instead
            // of waiting for the next status change.
            mStatusChangeListener.updateStatusChanged();

            mDownloadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click action follows mPackInfo.observerStatus: 2 pauses, 3 resumes, 4 or
                    // 7 opens the downloading manager, and any other value starts a download.
                    if (2 == mPackInfo.observerStatus) {
                        DownloadManager.getInstance().pauseDownload(mPackInfo.itemID);

                    } else if (3 == mPackInfo.observerStatus) {
                        DownloadUtil.resumeDownload(getActivity(), mPackInfo.itemID);

                    } else if (4 == mPackInfo.observerStatus || 7 == mPackInfo.observerStatus) {
                        ActivityUtility.switchTo(getActivity(), PalmPlayManagerSubActivity.class, ActivityUtility.Params.build().put(PalmPlayManagerSubActivity.class.getClass().getSimpleName(), PalmPlayManagerDownloadingFragment.class.getSimpleName()));
                    } else {
                        DownloadDecorator.startDownloading(v, mPackInfo, "Offline");
                    }
                }
            });

        } else {
            packHeaderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(View view) {
    }

    @Override
    public void onLoadMore(View view) {
        // Load-more requests the next page without the full-screen spinner.
        LoadData(false);
    }

    public abstract void onCreateView();

    /**
     * isInit controls the spinner and error view; paging requests leave them alone. Packs ask for
     * 999 items so the whole pack arrives in one page.
     */
    public void LoadData(boolean isInit) {
        int pageSize = PageCache.getPageSize();
        if (isPack)
            pageSize = 999;

        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // A call made while a request is in flight is dropped without a toast.
            if (!isLoadingMore) {
                isLoadingMore = true;
                if (isInit) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.GONE);
                }
                // This action string must match the check in onEventMainThread, or the reply is
                // ignored and isLoadingMore never clears.
                PalmPlayOfflineNetworkClient.getItemListHttpRequest("OfflineItemListActivity.item.list", grpID, pageIndex, pageSize, detailType);
            }
        } else {
            if (isInit) {
                mProgressBar.setVisibility(View.GONE);
                mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.VISIBLE);
            }
            // The offline path clears the loading flag too, so a later retry is not blocked.
            stopLoadMore();
            ToastManager.getInstance().show(getActivity(), getString(R.string.network_unavailable));
        }
    }

    private void stopLoadMore() {
        isLoadingMore = false;
        mListView.stopLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Lets the adapter release its resources and unregisters the pack listener added in
        // initPackHeaderView.
        if (adapter != null) {
            adapter.onDestroy();
        }
        DownloadStatusManager.getInstance().removeStatusChangeListener(this);
        super.onDestroy();
    }

    protected void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public abstract void initInfoList();

    @Override
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        // Events for any other action are ignored, leaving loading state untouched.
        if (mEventMainThreadEntity.getAction().equals("OfflineItemListActivity.item.list")) {
            stopLoadMore();
            mProgressBar.setVisibility(View.GONE);
            if (mEventMainThreadEntity.isSuccess) {

                // The subclass copies its cached list for grpID before the adapter is told to
                // redraw.
                initInfoList();
                notifyDataSetChanged();

                // Plain lists stop here; only packs store the returned buffer and show the header.
                if (mPackInfo == null)
                    return;
                String buffer = mEventMainThreadEntity.getString("buffer");
                // The buffer from the reply becomes the pack's package name, used by later
                // download actions on mPackInfo.
                mPackInfo.packageName = buffer;
                packHeaderLayout.setVisibility(View.VISIBLE);
                ImageView bannner = (ImageView) findViewById(R.id.iv_bannner);
                UILManager.with(getActivity()).load(bannerUrl).into(bannner);
            } else {
                ToastManager.getInstance().show(context, context.getString(R.string.network_unavailable));
            }
        }
    }
}
