/*
 * Lists one group's offline music tracks, taking them from OfflineListCache or, when that yields
 * nothing, from LoadData. Tapping a row or its play button plays a preview in place. Tapping the
 * download button starts a download. playMuisc needs a network, resolves the track URL through
 * MediaTrackTryCache, and when the URL is missing it requests it; onEventMainThread plays the
 * track once the matching reply arrives. MusicPlayerStatusListener keeps mCurrPlayTrackIndex, the
 * adapter highlight and per-item progress in line with what the player reports.
 */
package com.telnovel.palmchat.palmplay.fragment.offline;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.adapter.PalmPlayMusicListViewAdapter;
import com.telnovel.palmchat.palmplay.cache.MediaTrackTryCache;
import com.telnovel.palmchat.palmplay.cache.MusicPageCache;
import com.telnovel.palmchat.palmplay.cache.OfflineListCache;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayMusicPlayerUtil;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayOfflineItemListMusicFragment extends PalmPlayOfflineItemListBaseFragment{

    /**
     * Backing list shared with the adapter and DownloadStatusManager, so it is refilled in place
     * rather than replaced.
     */
    private List<MusicInfo> mMusicInfoList;
    
    /**** 音乐播放操作  ****/
    private PalmPlayMusicPlayerUtil mMusicPlayerUtil = null;
    /**
     * Data index of the playing or pending track, header rows excluded; -1 when none.
     */
    private int mCurrPlayTrackIndex = -1;
    
    @Override
    public void onCreateView() {
        mMusicInfoList = new ArrayList<MusicInfo>();
        
        // Packs never read the cache, so they always start empty and load through LoadData.
        if(!isPack) {
            initInfoList();
        }

        mMusicPlayerUtil = new PalmPlayMusicPlayerUtil(getActivity(), new MusicPlayerStatusListener());
        // Unlike the mixed list, this adapter also receives grpID.
        adapter = new PalmPlayMusicListViewAdapter(getActivity(),mMusicInfoList, grpID, new MusicBtnOnClickListener(),isPack?false:true);
        
        // Rows restored from the cache hide the spinner; an empty list starts the first load
        // instead.
        if(mMusicInfoList.size()>0){
            mProgressBar.setVisibility(View.GONE);
        }
        else{   
            LoadData(true);
        }
        // Every row is a track, so any tap goes to the preview logic after header rows are
        // subtracted.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                position=position - mListView.getHeaderViewsCount();
                // On the hotspot bus route an unactivated device is sent to the recharge screen
                // instead of playing.
                if(PalmPlayRouteManager.isHotspotBus()) {
                	if(PhoneDeviceInfo.isActivate()) {
            			playMuisc(position);
            		} else {
            			ActivityUtility.switchTo(getActivity(), PalmPlayOfflineMemberRechargeActivity.class);
            		}
            	}  else {
            		playMuisc(position);
            	}
            }});
            
        mListView.setAdapter(adapter);
        
        adapter.OnCreate(); 
    }
    
    @Override
    public void onResume() {
        // Re-registering and redrawing on each resume brings download states shown in rows up to
        // date.
        super.onResume();
        //register data to DownloadStatusManager
        DownloadStatusManager.getInstance().registerInfoInstance(mMusicInfoList);
        //State refresh
        notifyDataSetChanged();
    }
    
    @Override
    public void onDestroy() {
        // Stops the preview before the player reference is dropped.
        if (mMusicPlayerUtil != null) {
            mMusicPlayerUtil.stopMusicTrack();
            mMusicPlayerUtil = null;
        }
        super.onDestroy();
    }

    @Override
    protected PalmPlayMusicPlayerUtil getPalmPlayMusicPlayerUtil() {
        return mMusicPlayerUtil;
    }
    /**
     * Data load from cache
     */
    @Override
    public void initInfoList(){
        // Copies the cached rows, page index and last-page flag for grpID; a missing entry or null
        // list leaves everything unchanged.
        MusicPageCache pingCache = OfflineListCache.getInstance().getMusicPageCache(grpID);
        if (pingCache != null && pingCache.getInfoList() != null) {
            mMusicInfoList.clear();
            mMusicInfoList.addAll(pingCache.getInfoList());
            pageIndex = pingCache.getPageIndex();
            isPageLast= pingCache.isPageLast();
            // No later page exists, so pull-to-load-more is disabled.
            if(pingCache.isPageLast()){
                mListView.setPullLoadEnable(false);
            }
        }
    }
 
    /**** 音乐播放操作  ****/
    private void playMuisc(int position){
        // Previews need a connection: without one a toast is shown and playback state is left
        // untouched.
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastManager.getInstance().show(getActivity(), getString(R.string.network_unavailable));
            return ;
        }
        PalmPlayMusicListViewAdapter musicInfoAdapter = (PalmPlayMusicListViewAdapter)adapter;
        
        // A second tap on the current row stops it and clears the index, item ID and highlight.
        if(position == mCurrPlayTrackIndex) {//stop
            musicInfoAdapter.clearCurrPlayTrackIndex();
            mCurrPlayTrackIndex =-1;
            mCurrItemID = null;
            mMusicPlayerUtil.stopMusicTrack();
        }else if(position>=0&&position<mMusicInfoList.size()){
            
            MusicInfo info = mMusicInfoList.get(position);
            mCurrPlayTrackIndex  = position;
            info.progress = 0;
            musicInfoAdapter.setCurrPlayTrackIndex(position);
            
            // Plays a cached URL at once; otherwise it requests the URL, and mCurrItemID below
            // lets the reply be matched.
            String url = MediaTrackTryCache.getInstance().getTrackUrl(info.itemID);
            if(url != null) {
                mMusicPlayerUtil.playMusicTrack(url,mCurrPlayTrackIndex);
            }
            else {//request url
                PalmPlayOfflineNetworkClient.tryClickListHttpRequest("OfflineItemListActivity.music.try", info.itemID,"Category");// On local,cate id is none
            }
            
            mCurrItemID = info.itemID;
        }
        
        musicInfoAdapter.notifyDataSetChanged();
    }
    
    /**
     * Codes: 0 stopped, 1 playing with the track index in data, 2 progress with an Integer value
     * in data.
     */
    private class MusicPlayerStatusListener implements PalmPlayMusicPlayerUtil.MusicPlayerStatusListener{
        @Override
        public void onResult(int result,Object data) {
            if(result == 0){// stopped
                // Resets only when the index still points inside the list.
                if(mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex<mMusicInfoList.size()){
                    MusicInfo info = mMusicInfoList.get(mCurrPlayTrackIndex);
                    if(info!= null){
                        info.progress = 0;
                    }
                    mCurrPlayTrackIndex = -1;
                    PalmPlayMusicListViewAdapter listAdapter = (PalmPlayMusicListViewAdapter)adapter;
                    listAdapter.setCurrPlayTrackIndex(-1);
                }
                notifyDataSetChanged();
            }else if(result == 1){// playing
                // The index the player reports replaces the current index and is highlighted.
                if(data != null && (data  instanceof Integer)){// the cur play music index
                    int playingPosition = (Integer)data;
                    mCurrPlayTrackIndex = playingPosition;
                    PalmPlayMusicListViewAdapter listAdapter = (PalmPlayMusicListViewAdapter)adapter;
                    listAdapter.setCurrPlayTrackIndex(mCurrPlayTrackIndex);
                }
                notifyDataSetChanged();
            }
            else if(result == 2){// progress changed
                int first   = mListView.getFirstVisiblePosition();
                int progress = (Integer)data;
                // Converts data index to child index, e.g. track 2 with 1 header and first visible
                // 0 gives child 3.
                int childIndex = mCurrPlayTrackIndex+mListView.getHeaderViewsCount()-first;
                if(mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex<mMusicInfoList.size()){
                    MusicInfo info = mMusicInfoList.get(mCurrPlayTrackIndex);
                    if(info!= null){
                        info.progress = progress;
                    }
                }
                // A row scrolled off screen has no child view, so only the stored progress
                // changes.
                View view = mListView.getChildAt(childIndex);
                if(view != null){
                    ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.music_progress);
                    if(progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                }
            }
        }
    }
    private class MusicBtnOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Position of the row holding the button, minus header rows, is the data index.
            int position = mListView.getPositionForView(v);
            position = position - mListView.getHeaderViewsCount();
            if(id == R.id.music_play) {
                if(PalmPlayRouteManager.isHotspotBus()) {
                	if(PhoneDeviceInfo.isActivate()) {
                		playMuisc(position);
        			} else {
        				ActivityUtility.switchTo(getActivity(), PalmPlayOfflineMemberRechargeActivity.class);
        			}
                 }  else {
            	playMuisc(position);
            }
            } else if(id == R.id.music_download) {
                // do download
                MusicInfo info = mMusicInfoList.get(position);
                // The single item is registered and the list redrawn before startDownloading is
                // called.
                if(info != null){//set downloadStatus
                    DownloadStatusManager.getInstance().registerInfoInstance(info);
                    notifyDataSetChanged();
                }
                DownloadDecorator.startDownloading(v, info,"Offline",mMusicPlayerUtil);

            }
        }
    }

    @Override
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        super.onEventMainThread(mEventMainThreadEntity);
        // Acts only on a successful URL reply whose item ID matches the track still current.
        if (mEventMainThreadEntity.getAction().equals("OfflineItemListActivity.music.try")) {
            String itemID = mEventMainThreadEntity.getString("itemID");
            if(itemID != null && mEventMainThreadEntity.isSuccess) {
                if(mCurrItemID != null && itemID != null && mCurrItemID.equals(itemID)) {//the current play music
                    String url = MediaTrackTryCache.getInstance().getTrackUrl(mCurrItemID);
                    if(url != null) {
                        if(mMusicPlayerUtil != null){
                            mMusicPlayerUtil.playMusicTrack(url,mCurrPlayTrackIndex);
                        }
                    }
                    else {//can't get url
                        // Even after a successful reply the URL may be missing; then the highlight
                        // is cleared and the list redrawn.
                        mCurrPlayTrackIndex  = -1;
                        ((PalmPlayMusicListViewAdapter)adapter).setCurrPlayTrackIndex(-1);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
