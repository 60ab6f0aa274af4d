/*
 * Shows search results as MusicInfo rows, taken from PalmPlayKeySearchCache whenever a search-data
 * event arrives. Row clicks are routed by detailType: app, video and e-book rows open detail
 * screens, and music rows play a preview. A preview plays a URL from MediaTrackTryCache or
 * requests one; onEventMainThread starts the track when the reply matches mCurrItemID. Player
 * callbacks keep mCurrPlayTrackIndex and each row's progress in step with the track. mListView,
 * mCurrPlayTrackIndex, mCurrItemID, mNoFoundLayout and mSearchKeyWord come from
 * PalmPlayBaseSearchFragment.
 */
package com.telnovel.palmchat.palmplay.activity.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.EBookDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.adapter.PalmPlaySearchCompoundListAdapter;
import com.telnovel.palmchat.palmplay.cache.MediaTrackTryCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayKeySearchCache;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayMusicPlayerUtil;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

public class PalmPlaySearchCompoundFragment extends PalmPlayBaseSearchFragment {

    private PalmPlaySearchCompoundListAdapter mAdapter;
    private PalmPlayMusicPlayerUtil mMusicPlayerUtil;
    /**
     * Row indexes here are ListView positions minus the header count; updateList may swap in the
     * caller's list object itself.
     */
    protected List<MusicInfo> listMusicInfo = new ArrayList<MusicInfo>();//搜索结果List
    /**
     * Told of the type whenever an adapter button reports one through mICoallBack.
     */
    private PalmPlayKeySearchActivity.OnPalmPlayDetailTypeChangeListener mOnPalmPlayDetailTypeChangeListener;
    public void setOnPalmPlayDetailTypeChangeListener(PalmPlayKeySearchActivity.OnPalmPlayDetailTypeChangeListener mOnPalmPlayDetailTypeChangeListener){
        this.mOnPalmPlayDetailTypeChangeListener = mOnPalmPlayDetailTypeChangeListener;
    }

    /**
     * The key is stored in the arguments bundle and read back into mSearchKeyWord in onCreate.
     */
    public static PalmPlaySearchCompoundFragment newFragment(String key){
        PalmPlaySearchCompoundFragment fragment = new PalmPlaySearchCompoundFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle){
            mSearchKeyWord = bundle.getString("key");
        }
    }

    @Override
    public void onCreateView() {
        // The adapter gets its OnCreate call before it is attached; the music player is made here,
        // so it is null until this hook runs.
        mAdapter = new PalmPlaySearchCompoundListAdapter(getActivity(), new MusicBtnOnClickListener());
        mAdapter.OnCreate();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        mAdapter.setonClick(mICoallBack);
        mMusicPlayerUtil = new PalmPlayMusicPlayerUtil(getActivity(),new MusicPlayerStatusListener());
    }
    @Override
    public BaseAdapter getBaseAdapter(){
        return mAdapter;
    }

    public void updateList(List<MusicInfo> mSearchList, String keyWord){
        // A null keyword is stored as an empty string, but setSearchText below is given the
        // argument as passed.
        mSearchKeyWord = (keyWord == null) ? "" : keyWord;;
        // A null list clears the current list in place; otherwise the caller's list object is
        // adopted as is.
        if (mSearchList == null) {
            listMusicInfo.clear();
        } else {
            listMusicInfo = mSearchList;
        }

        // Download states are registered for the new rows before the adapter is given them.
        reRegisterInfoInstance();
        // The not-found layout appears only when the list is empty.
        mNoFoundLayout.setVisibility(listMusicInfo.size() > 0?View.GONE:View.VISIBLE);
        mAdapter.setList(listMusicInfo);//设置搜索结果列表
        mAdapter.setSearchText(keyWord);//设置搜索关键字
        notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current list and keyword so download states are registered and the rows
        // redrawn on return.
        updateList(listMusicInfo, mSearchKeyWord);
    }

    @Override
    public void onDestroy() {
        // The track is stopped and the player dropped before the adapter is destroyed.
        if(mMusicPlayerUtil!=null){
            mMusicPlayerUtil.stopMusicTrack();
            mMusicPlayerUtil = null;
        }
        if(mAdapter!=null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void cleanData() {
        if(mAdapter!=null) {
            mAdapter.clearList();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchDataChange(EventMainThreadEntity mEventMainThreadEntity){
        // A new result set makes the old track index meaningless, so playback stops and the index
        // resets first.
        if (mMusicPlayerUtil!=null){
            mMusicPlayerUtil.stopMusicTrack();
            mCurrPlayTrackIndex = -1;
        }
        // Skipped when the fragment is not attached or the event is null.
        if(isAdded()) {
            if (mEventMainThreadEntity != null) {
                updateList(PalmPlayKeySearchCache.getInstance().getSearchList(),mEventMainThreadEntity.getString("KEY_SEARCH_KEYWORD"));
            }
        }

    }
    private PalmPlaySearchCompoundListAdapter.ICoallBack mICoallBack = new PalmPlaySearchCompoundListAdapter.ICoallBack() {
        @Override
        public void onClickButton(int type) {
            // The host is told of the type, then any preview stops.
            if(mOnPalmPlayDetailTypeChangeListener!=null){
                mOnPalmPlayDetailTypeChangeListener.OnPalmPlayDetailTypeChange(type);
            }
            if(mMusicPlayerUtil!=null){
                mMusicPlayerUtil.stopMusicTrack();
            }
        }
    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int count = mListView.getHeaderViewsCount();
            // Header rows are counted in the click position; e.g. with one header, click position
            // 3 maps to listMusicInfo index 2.
            position = position - count;
            // Rows with flag 1000 are section titles and do nothing when clicked.
            if (listMusicInfo.get(position).flag != 1000) {// 点击列表的title，不作处理
                // Routing: 6 or 7 opens app details, 3 video, 11 e-book, 2 plays a preview, and 1
                // or any other type does nothing.
                if(listMusicInfo.get(position).detailType == 6 || listMusicInfo.get(position).detailType == 7) {
                    ActivityUtility.switchTo(context, AppDetailActivity.class, ActivityUtility.Params.build()
                            .put("ItemID",listMusicInfo.get(position).itemID)
                            .put("fromPage", "Offline"));
                }else if(listMusicInfo.get(position).detailType  ==3){// 视频详情页面
                    ActivityUtility.switchTo(context,VideoDetailActivity.class,ActivityUtility.Params.build()
                            .put("ItemID",listMusicInfo.get(position).itemID)
                            .put("Name", listMusicInfo.get(position).name)
                            .put("fromPage", "Offline"));
                }else if (listMusicInfo.get(position).detailType == 1) { // 音乐详情，不作处理
                }else if(listMusicInfo.get(position).detailType  ==11) { // 电子书详情页面
                    ActivityUtility.switchTo(context, EBookDetailActivity.class,
                            ActivityUtility.Params.build().put("ItemID", listMusicInfo.get(position).itemID).put("fromPage", "Offline"));
                }else if(listMusicInfo.get(position).detailType  ==2){//音乐类型
                    // On a hotspot bus route a preview needs an activated device; otherwise the
                    // recharge screen opens instead.
                    if(PalmPlayRouteManager.isHotspotBus()){
                        if(PhoneDeviceInfo.isActivate()) {
                            playMuisc(position);
                        }else{
                            ActivityUtility.switchTo(getActivity(),PalmPlayOfflineMemberRechargeActivity.class);
                        }
                    }else{
                        playMuisc(position);
                    }

                }
            }
        }
    };

    private void playMuisc(int position){
        // Clicking the row that is already playing stops it and clears the selection.
        if(position == mCurrPlayTrackIndex){
            mAdapter.clearCurrPlayTrackIndex();
            mCurrPlayTrackIndex = -1;
            mCurrItemID = null;
            mMusicPlayerUtil.stopMusicTrack();
        }else{
            MusicInfo musicInfo = listMusicInfo.get(position);
            mCurrPlayTrackIndex = position;
            mAdapter.setCurrPlayTrackIndex(position);
            // With a cached URL the track plays at once; otherwise a request tagged with the try
            // action is sent and the row stays selected until onEventMainThread handles the reply.
            String url = MediaTrackTryCache.getInstance().getTrackUrl(musicInfo.itemID);
            if(url!=null){
                mMusicPlayerUtil.playMusicTrack(url, mCurrPlayTrackIndex);
            }else{
                PalmPlayOfflineNetworkClient.tryClickListHttpRequest("OfflineItemListActivity.music.try", musicInfo.itemID, "Category");
            }
            // Set in both branches so a later reply can be matched to this item.
            mCurrItemID =musicInfo.itemID;
        }

        notifyDataSetChanged();

    }


    @Override
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        if(mEventMainThreadEntity.getAction().equals("OfflineItemListActivity.music.try")){
            String resultItemID= mEventMainThreadEntity.getString("itemID");
            // Only a successful reply for the item still selected starts playback, so replies for
            // rows the user has left are ignored.
            if (resultItemID != null && mEventMainThreadEntity.isSuccess && mCurrItemID != null
                    && resultItemID!=null && mCurrItemID.equals(resultItemID)) {
                String url = MediaTrackTryCache.getInstance().getTrackUrl( mCurrItemID);
                if(url!=null){
                    mMusicPlayerUtil.playMusicTrack(url, mCurrPlayTrackIndex);
                }else{
                    // If the reply still leaves no URL, the selection is cleared so the row stops
                    // showing as playing.
                    mAdapter.clearCurrPlayTrackIndex();
                    mCurrPlayTrackIndex = -1;
                    notifyDataSetChanged();
                }
            }
        }
    }

    class MusicPlayerStatusListener implements PalmPlayMusicPlayerUtil.MusicPlayerStatusListener {
        @Override
        public void onResult(int result, Object data) {
            // Result 0 means the preview ended: the row's progress resets and no row stays
            // selected.
            if (result == 0) {// 试听完成
                if (mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex < listMusicInfo.size()) {
                    MusicInfo curr = listMusicInfo.get(mCurrPlayTrackIndex);
                    if (curr != null) {
                        curr.progress = 0;
                    }
                    mCurrPlayTrackIndex = -1;
                    mAdapter.setCurrPlayTrackIndex(-1);
                }
                notifyDataSetChanged();
            } else if (result == 1) {// 试听中
                // Result 1 carries the playing index, which replaces the stored index and the
                // adapter's.
                if (data != null && data instanceof Integer) {
                    int playingPosition = (Integer) data;
                    mCurrPlayTrackIndex = playingPosition; // 再次校准
                    mAdapter.setCurrPlayTrackIndex(mCurrPlayTrackIndex);
                }
                notifyDataSetChanged(); // 再次校准

            } else if (result == 2) { // 试听进度
                int top = mListView.getFirstVisiblePosition();
                // Result 2 carries the progress as an Integer; it is saved on the item and drawn
                // directly on the row's bar.
                int progress = (Integer) data;
                // 播放位置在可见子View中的下标
                int pos = mCurrPlayTrackIndex + mListView.getHeaderViewsCount() - top;
                if (mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex < listMusicInfo.size()) {
                    MusicInfo curr = listMusicInfo.get(mCurrPlayTrackIndex);
                    if (curr != null) {
                        curr.progress = progress;
                    }
                }

                View view = mListView.getChildAt(pos);
                if (view != null) {
                    ProgressBar mMusicProgress = (ProgressBar) view.findViewById(R.id.music_progress);
                    if (mMusicProgress != null) {
                        mMusicProgress.setProgress(progress);
                    }

                }
            }
        }
    }


    /**
     * 音乐播放、下载详情
     *
     */
    public class MusicBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // getPositionForView finds the row holding the clicked button; headers are subtracted
            // as in row clicks.
            int position = mListView.getPositionForView(v);// 获取 item从零开始的位置
            position = position - mListView.getHeaderViewsCount();// 要减去Header的数量
            if (id == R.id.music_play) {// 播放音乐
                if(PalmPlayRouteManager.isHotspotBus()){
                    if(PhoneDeviceInfo.isActivate()) {
                        playMuisc(position);
                    }else{
                        ActivityUtility.switchTo(getActivity(),PalmPlayOfflineMemberRechargeActivity.class);
                    }
                }else{
                    playMuisc(position);
                }
            } else if (id == R.id.music_download) {// 下载音乐
                // The item is registered as waiting before the download starts, so its row redraws
                // in that state.
                MusicInfo info = listMusicInfo.get(position);
                if(info!=null) {
                    DownloadStatusManager.getInstance().registerInfoInstance(info);//重新注册等待下载状态
                    notifyDataSetChanged();
                }
                DownloadDecorator.startDownloading(v,  info,"Offline", mMusicPlayerUtil);
            }

        }
    }

    public void reRegisterInfoInstance(){

        // An empty list skips both the registration and the redraw.
        if(listMusicInfo.size() > 0 ){
            //重新注册等待下载状态
            DownloadStatusManager.getInstance().registerInfoInstance(listMusicInfo);

            notifyDataSetChanged();

        }
    }

}
