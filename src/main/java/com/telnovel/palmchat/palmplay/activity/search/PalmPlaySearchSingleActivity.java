/*
 * Shows the search results for one content type, read from one of two PalmPlayKeySearchCache
 * instances: getInstance until the user runs a search here, and getInstance1 after that. A search
 * either goes through the offline network client, whose reply arrives as an event-bus action, or
 * through the core HTTP call, whose reply reaches AfOnResult. Both paths end in updateList, which
 * copies the cached list for the type into listMusicInfo and the adapter. Load-more asks the core
 * for the next page of the same type and appends it to whichever cache is in use. Music rows can
 * be previewed: playMuisc plays a cached track URL or requests one, and player callbacks keep the
 * highlighted row and its progress bar in step.
 */
package com.telnovel.palmchat.palmplay.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.EBookDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.adapter.PalmPlaySearchSingleListAdapter;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.MediaTrackTryCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.cache.PalmPlayKeySearchCache;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayMusicPlayerUtil;
import com.telnovel.palmchat.palmplay.utils.PalmTextUtils;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.listener.AfHttpResultListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list's pull listener, the core HTTP result listener and the click handler for the
 * back, search and cancel buttons.
 */
public class PalmPlaySearchSingleActivity extends PalmPlayBaseEventBusFragmentActivity implements XListView.IXListViewListener, AfHttpResultListener, View.OnClickListener {

    /**
     * Rows shown by the adapter, rebuilt from the cache by updateList. Indexes here exclude list
     * headers, so every list position is reduced by getHeaderViewsCount before it is used here.
     */
    protected List<MusicInfo> listMusicInfo = new ArrayList<MusicInfo>();
    /**
     * Minimum length the keyword must reach both before and after trimming; shorter input only
     * shows a toast.
     */
    private static final int KEY_MIN_LEN = 2;
    private AfPalmchat mAfCorePalmchat;
    /**
     * Row index of the track being previewed, or -1 when none; kept in step with the adapter's
     * highlighted row.
     */
    private int mCurrPlayTrackIndex = -1;
    private PalmPlayMusicPlayerUtil mMusicPlayerUtil;
    private PalmPlaySearchSingleListAdapter mAdapter;
    private XListView mListView;
    /**
     * Item ID of the track last chosen in playMuisc. A try-URL reply is acted on only when its
     * itemID equals this, so replies for a track the user has moved away from are ignored.
     */
    private String mCurrItemID;
    private ImageView mSearchBtn;
    private ImageView mSearchCancelBtn;
    private EditText mSearchEditText;
    private String mSearchKeyWord;
    private SearchTextWatcher mSearchTextWatcher;
    /**
     * True from a load-more request until stopLoadMore. It blocks a second page request, and in
     * AfOnResult it helps tell an appended page from a fresh search.
     */
    private boolean isLoadingMore;
    /** Handle of the last search request; its reply rebuilds the cache even during a load-more. */
    private int mSearchHandle = -1;
    /**
     * False while the list shows the getInstance cache. The first search here sets it true, after
     * which every read and every page request uses getInstance1.
     */
    private boolean isCurrentSearch;
    private View mNoFoundLayout;
    private ProgressBar progressBar;
    /**
     * Content type whose list is shown. It comes from the intent, with 0 when absent, and keys
     * every cache lookup.
     */
    private int mPalmPlayDetailType = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmplay_search_single);
        Intent mIntent = getIntent();
        // The keyword and type must be read before findViews, which writes the keyword into the
        // field, and before initData, which reads the cache for that type.
        mSearchKeyWord = mIntent.getStringExtra("KEY_SEARCH_KEYWORD");
        mPalmPlayDetailType = mIntent.getIntExtra("detailType", 0);
        findViews();
        initData();
    }

    private void findViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
        mSearchEditText = (EditText) findViewById(R.id.search_et);
        mSearchBtn = (ImageView) findViewById(R.id.search_btn);
        mSearchCancelBtn = (ImageView) findViewById(R.id.search_cancel);
        mNoFoundLayout = (RelativeLayout) findViewById(R.id.search_no_found_layout);
        mSearchBtn.setOnClickListener(this);
        mSearchCancelBtn.setOnClickListener(this);

        mSearchTextWatcher = new SearchTextWatcher();
        // The watcher is attached before setText below, so a non-empty starting keyword already
        // shows the cancel button.
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        mSearchEditText.setOnEditorActionListener(editorActionListener);
        mSearchEditText.setText(mSearchKeyWord);
        // Puts the cursor after the prefilled keyword.
        mSearchEditText.setSelection(mSearchEditText.getText().toString().length());
        mListView = (XListView) findViewById(R.id.palmplay_search_list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // Load-more is offered only online, and LoadData never requests pages offline.
        // Pull-to-refresh is off in both modes, which is why onRefresh is empty.
        if(!PalmPlayRouteManager.isOffline()){
            mListView.setPullLoadEnable(true);
            mListView.setPullRefreshEnable(false);
        }else{
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);
        }
    }

    /**
     * Runs a search from the keyboard's search key. It returns true only for that action, which
     * leaves other editor actions to default handling. The keyboard is hidden whether or not the
     * network check passed.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (NetworkUtils.isNetworkAvailable(PalmPlaySearchSingleActivity.this)) {
                    excuteSearch();
                } else {
                    ToastManager.getInstance().show(
                            PalmPlaySearchSingleActivity.this,
                            getString(R.string.network_unavailable));
                }

                hideSoftKeyboard(v);
                handled = true;
            }
            return handled;
        }
    };

    private void initData() {
        mListView.setXListViewListener(this);
        // The adapter gets its own button listener, so play and download taps inside a row are
        // handled apart from taps on the row itself.
        mAdapter = new PalmPlaySearchSingleListAdapter(this, new MusicBtnOnClickListener());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        // Paired with mAdapter.onDestroy in onDestroy.
        mAdapter.OnCreate();
        mMusicPlayerUtil = new PalmPlayMusicPlayerUtil(this, new MusicPlayerStatusListener());
        mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
        // Fills the list from the getInstance cache, since isCurrentSearch is still false.
        updateList();
    }

    /**
     * Rebuilds listMusicInfo from the cache chosen by isCurrentSearch and refreshes the adapter.
     * Load-more is only switched off here, never back on; AfOnResult re-enables it from the
     * page-last state. An empty list shows the no-results layout instead.
     */
    public void updateList() {
        listMusicInfo.clear();
        if (isCurrentSearch) {
            listMusicInfo.addAll(PalmPlayKeySearchCache.getInstance1().getTypeSearchList(mPalmPlayDetailType));
            if (PalmPlayKeySearchCache.getInstance1().isPageLast(mPalmPlayDetailType)) {
                mListView.setPullLoadEnable(false);
            }
        } else {
            listMusicInfo.addAll(PalmPlayKeySearchCache.getInstance().getTypeSearchList(mPalmPlayDetailType));
            if (PalmPlayKeySearchCache.getInstance().isPageLast(mPalmPlayDetailType)) {
                mListView.setPullLoadEnable(false);
            }
        }
        reRegisterInfoInstance();

        mNoFoundLayout.setVisibility(listMusicInfo.size() > 0 ? View.GONE : View.VISIBLE);
        mAdapter.setList(listMusicInfo);
        mAdapter.setSearchText(mSearchKeyWord);
        mAdapter.setType(mPalmPlayDetailType);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the field and sends a fresh keyword search. The text passes through replaceFirstTrim
     * and then trim, and both forms must reach KEY_MIN_LEN characters; otherwise the too-short
     * toast is shown and nothing is sent.
     */
    private void excuteSearch() {
        String keyWord = PalmTextUtils.replaceFirstTrim(mSearchEditText.getText().toString());
        String tempSearchKey = PalmTextUtils.trim(keyWord);
        boolean canSearch = !TextUtils.isEmpty(tempSearchKey) && tempSearchKey.length()>=KEY_MIN_LEN;
        if (canSearch && keyWord != null && keyWord.length()>=KEY_MIN_LEN) {
            mSearchKeyWord = keyWord;
            progressBar.setVisibility(View.VISIBLE);
            // From here on the list reads from getInstance1, even before the reply arrives.
            isCurrentSearch = true;

            // Offline, the reply comes back as the event-bus action handled in onEventMainThread.
            // Online, the call asks for page 0 with an empty type name, and its handle is kept so
            // AfOnResult can tell this reply from a page reply.
            if(PalmPlayRouteManager.isOffline()){
                PalmPlayOfflineNetworkClient.KeySearchHttpRequest(PalmPlaySearchSingleActivity.this, "offline.action.router.search", mSearchKeyWord, "single");
            }else{
                mSearchHandle = mAfCorePalmchat.AfCoreHttpPalmplaySearchCategory(mSearchKeyWord, "", 0, PalmPlayKeySearchCache.getPageSize(), PhoneDeviceInfo.getBrand(), 0, this);
            }
        }else {
            ToastManager.getInstance().show(this,R.string.tips_search_key_less_two);
        }
    }

    /**
     * Registers every current row with DownloadStatusManager and refreshes the adapter; does
     * nothing for an empty list. updateList calls it before its own notify.
     */
    public void reRegisterInfoInstance() {
        if (listMusicInfo.size() > 0) {
            DownloadStatusManager.getInstance().registerInfoInstance(listMusicInfo);
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Only toggles the cancel button, which is visible while the field is focusable and not empty.
     */
    private class SearchTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mSearchEditText.isFocusable() && s.length() > 0) {
                mSearchCancelBtn.setVisibility(View.VISIBLE);
            } else {
                mSearchCancelBtn.setVisibility(View.GONE);
            }

        }

        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.search_btn:
                if (NetworkUtils.isNetworkAvailable(PalmPlaySearchSingleActivity.this)) {
                    excuteSearch();
                } else {
                    ToastManager.getInstance().show(this, getString(R.string.network_unavailable));
                }
                hideSoftKeyboard(v);
                break;
            // Offline, cancel just clears the field. Online it also opens PalmPlaySearchActivity,
            // finishes the recorded PalmPlayKeySearchActivity instance if there is one, and closes
            // this screen.
            case R.id.search_cancel:
                if(PalmPlayRouteManager.isOffline()) {
                    mSearchEditText.setText("");
                } else {
                    mSearchEditText.setText("");
                    ActivityUtility.switchTo(this, PalmPlaySearchActivity.class);
                    if (PalmPlayKeySearchActivity.mActivity != null)
                        PalmPlayKeySearchActivity.mActivity.finish();
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Handles the play and download buttons inside rows. The row is found from the clicked view's
     * list position minus the header count.
     */
    public class MusicBtnOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = mListView.getPositionForView(v);
            position -= mListView.getHeaderViewsCount();
            if (id == R.id.music_play) {
                // In hotspot-bus mode a preview needs an activated device; otherwise the recharge
                // screen opens instead.
                if (PalmPlayRouteManager.isHotspotBus()) {
                    if(PhoneDeviceInfo.isActivate()){
                        playMuisc(position);
                    }else{
                        ActivityUtility.switchTo(PalmPlaySearchSingleActivity.this, PalmPlayOfflineMemberRechargeActivity.class);
                    }
                } else {
                    playMuisc(position);
                }
            } else if (id == R.id.music_download) {
                // The row is registered with the download manager before startDownloading receives
                // the view, the row and the player util.
                MusicInfo info = listMusicInfo.get(position);
                if (info != null) {
                    DownloadStatusManager.getInstance().registerInfoInstance(info);
                    mAdapter.notifyDataSetChanged();
                }
                DownloadDecorator.startDownloading(v, info, "Offline", mMusicPlayerUtil);
            }
        }
    }

    /**
     * Toggles preview playback for a row. Tapping the playing row stops it and clears the
     * highlight and mCurrItemID. Any other row becomes current at once: if MediaTrackTryCache
     * already holds its URL it plays now, otherwise a try request is sent and onEventMainThread
     * plays the URL when the matching reply arrives. For example, tapping row 3 twice plays it and
     * then stops it.
     */
    private void playMuisc(int position) {
        if (position == mCurrPlayTrackIndex) {
            mAdapter.clearCurrPlayTrackIndex();
            mCurrPlayTrackIndex = -1;
            mCurrItemID = null;
            mMusicPlayerUtil.stopMusicTrack();
        } else {
            MusicInfo info = listMusicInfo.get(position);
            mCurrPlayTrackIndex = position;
            mAdapter.setCurrPlayTrackIndex(position);
            String url = MediaTrackTryCache.getInstance().getTrackUrl(info.itemID);
            if (url != null) {
                mMusicPlayerUtil.playMusicTrack(url, mCurrPlayTrackIndex);
            } else {
                // This action name must match the one checked in onEventMainThread, or the reply
                // is never acted on.
                PalmPlayOfflineNetworkClient.tryClickListHttpRequest("OfflineItemListActivity.music.try", info.itemID, "Category");
            }
            mCurrItemID = info.itemID;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mMusicPlayerUtil != null) {
            mMusicPlayerUtil.stopMusicTrack();
            mMusicPlayerUtil = null;
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(View view) {

    }

    @Override
    public void onLoadMore(View view) {
        LoadData();
    }

    /**
     * Routes a row tap by its detailType. 6 or 7 open AppDetailActivity, 3 opens
     * VideoDetailActivity with the name, 11 opens EBookDetailActivity, and 2 previews music with
     * the same hotspot-bus gating as the play button. 1 or any other value does nothing. A row
     * whose flag is 1000 is ignored before any of these checks.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            int count = mListView.getHeaderViewsCount();
            position -= count;
            if (listMusicInfo.get(position).flag == 1000) {
                return;
            }
            if (listMusicInfo.get(position).detailType == 6
                    || listMusicInfo.get(position).detailType == 7) {
                ActivityUtility.switchTo(PalmPlaySearchSingleActivity.this, AppDetailActivity.class, ActivityUtility.Params.build()
                        .put("ItemID", listMusicInfo.get(position).itemID).put("fromPage","Offline"));
                return;
            }
            if (listMusicInfo.get(position).detailType == 3) {
                ActivityUtility.switchTo(PalmPlaySearchSingleActivity.this, VideoDetailActivity.class, ActivityUtility.Params.build()
                        .put("ItemID", listMusicInfo.get(position).itemID)
                        .put("Name", listMusicInfo.get(position).name)
                        .put("fromPage","Offline"));
                return;
            }

            if (listMusicInfo.get(position).detailType == 1) {
                return;
            }

            if (listMusicInfo.get(position).detailType == 11) {
                ActivityUtility.switchTo(PalmPlaySearchSingleActivity.this, EBookDetailActivity.class, ActivityUtility.Params.build()
                        .put("ItemID", listMusicInfo.get(position).itemID).put("fromPage","Offline"));
                return;
            }
            if (listMusicInfo.get(position).detailType == 2){
                if(PalmPlayRouteManager.isHotspotBus()){
                    if(PhoneDeviceInfo.isActivate()){
                        playMuisc(position);
                    }else{
                        ActivityUtility.switchTo(PalmPlaySearchSingleActivity.this, PalmPlayOfflineMemberRechargeActivity.class);
                    }
                }else{
                    playMuisc(position);
                }
            }
        }


    };
    /**
     * Requests the next page of the shown type. The request is skipped offline or while one is
     * already in flight. Without a network, the list's load-more footer is stopped at once and a
     * toast is shown.
     */
    public void LoadData() {

        if (NetworkUtils.isNetworkAvailable(PalmPlaySearchSingleActivity.this)) {
            if (!PalmPlayRouteManager.isOffline() && !isLoadingMore) {
                isLoadingMore = true;
                if (isCurrentSearch) {
                    // The index is the number of pages of this type already cached; the first
                    // search passes 0.
                    mAfCorePalmchat.AfCoreHttpPalmplaySearchCategory(mSearchKeyWord, PalmPlayDetailType.getTypeName(mPalmPlayDetailType), PalmPlayKeySearchCache.getInstance1().getPagelistTypeCount(mPalmPlayDetailType), PalmPlayKeySearchCache.getPageSize(), PhoneDeviceInfo.getBrand(), 1, this);
                } else {
                    // Before any search here, pages are counted from and appended to the
                    // getInstance cache instead. The final argument is 0 here and 1 in the search
                    // branch.
                    mAfCorePalmchat.AfCoreHttpPalmplaySearchCategory(mSearchKeyWord, PalmPlayDetailType.getTypeName(mPalmPlayDetailType), PalmPlayKeySearchCache.getInstance().getPagelistTypeCount(mPalmPlayDetailType), PalmPlayKeySearchCache.getPageSize(), PhoneDeviceInfo.getBrand(), 0, this);
                }
            }
        } else {
            stopLoadMore();
            ToastManager.getInstance().show(this, getString(R.string.network_unavailable));
        }

    }

    /**
     * Clears the in-flight flag and ends the list's loading footer. AfOnResult calls it after
     * every result, so a failed page does not block the next pull.
     */
    private void stopLoadMore() {
        isLoadingMore = false;
        mListView.stopLoadMore();
    }

    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    @Override
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        super.onEventMainThread(mEventMainThreadEntity);
        if(mEventMainThreadEntity.getAction().equals("offline.action.router.search")){
            progressBar.setVisibility(View.GONE);
            if (mEventMainThreadEntity.isSuccess) {
                updateList();
                if (mMusicPlayerUtil != null) {
                    mMusicPlayerUtil.stopMusicTrack();
                    mCurrPlayTrackIndex = -1;
                }
            }
        }else if(mEventMainThreadEntity.getAction().equals("OfflineItemListActivity.music.try")){
            String itemID = mEventMainThreadEntity.getString("itemID");
            if(itemID != null){
                // A success whose itemID differs from mCurrItemID, or that arrives after the track
                // was stopped, is ignored.
                if(mEventMainThreadEntity.isSuccess && mCurrItemID != null && itemID != null && mCurrItemID.equals(itemID)){
                    String url = MediaTrackTryCache.getInstance().getTrackUrl(mCurrItemID);
                    if(url != null){
                        mMusicPlayerUtil.playMusicTrack(url, mCurrPlayTrackIndex);
                    }else{
                        mCurrPlayTrackIndex = -1;
                        mAdapter.clearCurrPlayTrackIndex();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    @Override
    public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
        progressBar.setVisibility(View.GONE);

        switch (flag) {
            // search category response
            case 245:
                // Code 0 means the request succeeded. Any other code shows the network toast, but
                // the pull-load state below is still updated.
                if (0 == code) {
                    String buffer = (String) result;
                    JsonParser parser = new JsonParser();
                    try {
                        JsonObject returnData = (JsonObject) parser.parse(buffer);
                        if (returnData != null) {
                            if (isCurrentSearch) {
                                // A reply counts as an appended page only while a load-more is
                                // pending and it is not the reply to the last search. The reply to
                                // mSearchHandle replaces the whole getInstance1 cache and stops
                                // the preview, whose row index would otherwise point into the old
                                // list.
                                if (isLoadingMore && httpHandle != mSearchHandle) {
                                    // Only the JSON member named for this type is taken; a page
                                    // reply without it adds nothing.
                                    JsonElement element = returnData.get(PalmPlayKeySearchCache.getInstance().getSearchType(mPalmPlayDetailType));
                                    if (element != null) {
                                        PalmPlayKeySearchCache.getInstance1().addCache(element.getAsJsonObject(), mPalmPlayDetailType, mSearchKeyWord);
                                    }
                                } else {
                                    PalmPlayKeySearchCache.getInstance1().initOnlineCache(returnData, mSearchKeyWord);
                                    if (mMusicPlayerUtil != null) {
                                        mMusicPlayerUtil.stopMusicTrack();
                                        mCurrPlayTrackIndex = -1;
                                    }
                                }
                            } else {
                                // Before any search here, every successful reply is treated as a
                                // page for the getInstance cache.
                                JsonElement element = returnData.get(PalmPlayKeySearchCache.getInstance().getSearchType(mPalmPlayDetailType));
                                if (element != null) {
                                    PalmPlayKeySearchCache.getInstance().addCache(element.getAsJsonObject(), mPalmPlayDetailType, mSearchKeyWord);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged; updateList still runs and shows whatever
                        // the cache holds.
                        PalmchatLogUtils.e("TELNOVEL", e.toString());
                    }
                    updateList();

                } else {
                    ToastManager.getInstance().show(this, getString(R.string.network_unavailable));
                }
                // Paging stops once the cache in use reports its last page for this type.
                boolean pageLast = isCurrentSearch ? PalmPlayKeySearchCache.getInstance1().isPageLast(mPalmPlayDetailType) : PalmPlayKeySearchCache.getInstance().isPageLast(mPalmPlayDetailType);
                mListView.setPullLoadEnable(!pageLast);

                break;
            default:
                break;
        }
        stopLoadMore();

    }

    class MusicPlayerStatusListener implements PalmPlayMusicPlayerUtil.MusicPlayerStatusListener{

        @Override
        public void onResult(int result, Object item) {
            // 0: completed, 1: prepared, 2: progress update
            if (result == 0) {
                // Completion resets the row only when the index is in range and the shown type is
                // 2; the adapter is refreshed either way.
                if (mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex < listMusicInfo.size() && mPalmPlayDetailType==2) {
                    MusicInfo info = listMusicInfo.get(mCurrPlayTrackIndex);
                    if(info != null){
                        info.progress = 0;
                    }
                    mCurrPlayTrackIndex = -1;
                    mAdapter.setCurrPlayTrackIndex(-1);
                }
                mAdapter.notifyDataSetChanged();
            }else if (result == 1) {

                // The prepared item carries the row index passed to playMusicTrack, which restores
                // the highlight.
                if (item != null && item instanceof Integer) {
                    int playingPosition = (Integer) item;
                    mCurrPlayTrackIndex = playingPosition;
                    mAdapter.setCurrPlayTrackIndex(mCurrPlayTrackIndex);
                }
                mAdapter.notifyDataSetChanged();

            }else if(result == 2){
                // A progress update touches only the visible row instead of refreshing the whole
                // adapter. The child index turns the data index into a visible position: with
                // track 5, one header and first visible position 3, child 3 is updated. An
                // off-screen row gives a null child and is skipped, though the progress is still
                // stored on its MusicInfo.
                int first = mListView.getFirstVisiblePosition();
                int progress = (Integer) item;
                int childIndex = mCurrPlayTrackIndex + mListView.getHeaderViewsCount() - first;

                if(mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex < listMusicInfo.size() && mPalmPlayDetailType==2){
                    MusicInfo currInfo = listMusicInfo.get(mCurrPlayTrackIndex);
                    if(currInfo!=null){
                        currInfo.progress = progress;
                    }
                }

                View v = mListView.getChildAt(childIndex);
                if(v != null){
                    ProgressBar musicProgress = (ProgressBar)v.findViewById(R.id.music_progress);
                    if(musicProgress != null){
                        musicProgress.setProgress(progress);
                    }
                }
            }
        }
    }
}
