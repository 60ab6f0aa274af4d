/*
 * Shows one group's offline items of mixed kinds, filled from OfflineListCache or, when that
 * yields nothing, by LoadData. A row tap opens the detail screen chosen by the item's sub type,
 * while music rows play a preview inside the list instead. playMuisc picks the track and asks
 * MediaTrackTryCache for its URL; if none is cached it sends a request, and onEventMainThread
 * starts playback once the reply for the same item arrives. MusicPlayerStatusListener receives
 * stop, play and progress reports from the player and keeps mCurrPlayTrackIndex, the adapter's
 * highlighted row and each item's progress in step.
 */
package com.telnovel.palmchat.palmplay.fragment.offline;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.EBookDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.PictureDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.adapter.PalmPlayMultiListViewAdapter;
import com.telnovel.palmchat.palmplay.cache.MediaTrackTryCache;
import com.telnovel.palmchat.palmplay.cache.MultiPageCache;
import com.telnovel.palmchat.palmplay.cache.OfflineListCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.MultiInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayMusicPlayerUtil;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayOfflineItemListMultiFragment extends PalmPlayOfflineItemListBaseFragment{

    /**
     * Backing list for the adapter, also registered with DownloadStatusManager in onResume;
     * initInfoList refills this same object with clear and addAll, so every holder keeps seeing
     * current rows.
     */
    private List<MultiInfo> mMultiInfoList;
    
    /**** 音乐播放操作  ****/
    private PalmPlayMusicPlayerUtil mMusicPlayerUtil = null;
    /**
     * Data index (header rows excluded) of the row being played or awaiting its URL; -1 means no
     * track, and the adapter's highlighted index is set to match.
     */
    private int mCurrPlayTrackIndex = -1;
    
    @Override
    public void onCreateView() {
        mMultiInfoList = new ArrayList<MultiInfo>();
        
        // Packs skip the cache, so for a pack the list stays empty and the check below always
        // calls LoadData.
        if (!isPack) {
            initInfoList();
        }

        mMusicPlayerUtil = new PalmPlayMusicPlayerUtil(getActivity(), new MusicPlayerStatusListener());
        adapter = new PalmPlayMultiListViewAdapter(getActivity(),mMultiInfoList,new MultiBtnOnClickListner(),isPack?false:true);
        
        // When the cache already supplied rows, hide the spinner and skip the first load; an empty
        // list triggers LoadData(true) instead.
        if(mMultiInfoList.size()>0){
            mProgressBar.setVisibility(View.GONE);
        }
        else{   
            LoadData(true);
        }
        mListView.setOnItemClickListener(new MultiInfoListItemClickListener());
            
        mListView.setAdapter(adapter);
        
        adapter.OnCreate(); 
    }
    
    @Override
    public void onResume() {
        // Re-registering the list and redrawing on each resume makes rows show download states as
        // they are now.
        super.onResume();
        //register data to DownloadStatusManager
        DownloadStatusManager.getInstance().registerInfoInstance(mMultiInfoList);
        //State refresh
        notifyDataSetChanged();
    }
    
    @Override
    public void onDestroy() {
        // Stop playback before dropping the player so the preview does not keep sounding after the
        // fragment is destroyed.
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
        // Restores rows and paging state for grpID; if there is no cache entry or its list is
        // null, nothing changes and the list stays as it was.
        MultiPageCache pingCache = OfflineListCache.getInstance().getMultiPageCache(grpID);
        if (pingCache != null && pingCache.getInfoList() != null) {
            mMultiInfoList.clear();
            mMultiInfoList.addAll(pingCache.getInfoList());
            pageIndex = pingCache.getPageIndex();
            isPageLast= pingCache.isPageLast();
            // A cached last page means there is nothing more to fetch, so pull-to-load-more is
            // turned off.
            if(pingCache.isPageLast()){
                mListView.setPullLoadEnable(false);
            }
        }
    }

    
    /**** 音乐播放操作  ****/
    private void playMuisc(int position){
        // Tapping the row already playing stops it; tapping another valid row switches the preview
        // to that row; a position outside the list changes no state and only redraws.
        PalmPlayMultiListViewAdapter multiInfoAdapter = (PalmPlayMultiListViewAdapter)adapter;
        
        if(position == mCurrPlayTrackIndex) {//stop
            multiInfoAdapter.clearCurrPlayTrackIndex();
            mCurrPlayTrackIndex =-1;
            mCurrItemID = null;
            mMusicPlayerUtil.stopMusicTrack();
        }else if(position>=0&&position<mMultiInfoList.size()){
            
            MultiInfo info = mMultiInfoList.get(position);
            mCurrPlayTrackIndex  = position;
            // Progress starts again from zero so the bar does not show the previous play's
            // position.
            info.progress = 0;
            multiInfoAdapter.setCurrPlayTrackIndex(position);
            
            // A cached URL plays at once; otherwise the request's reply arrives as an event
            // handled in onEventMainThread.
            String url = MediaTrackTryCache.getInstance().getTrackUrl(info.itemID);
            if(url != null) {
                mMusicPlayerUtil.playMusicTrack(url,mCurrPlayTrackIndex);
            }
            else {//request url
                PalmPlayOfflineNetworkClient.tryClickListHttpRequest("OfflineItemListActivity.music.try", info.itemID,"Category");// On local,cate id is none
            }
            
            // Set in both branches, because onEventMainThread compares the reply's item ID with
            // this value before playing.
            mCurrItemID = info.itemID;
        }
        
        multiInfoAdapter.notifyDataSetChanged();
    }
    
    /**
     * Result codes from the player: 0 stopped, 1 playing with data holding the track index, 2
     * progress with data holding the Integer progress value.
     */
    private class MusicPlayerStatusListener implements PalmPlayMusicPlayerUtil.MusicPlayerStatusListener{
        @Override
        public void onResult(int result,Object data) {
            if(result == 0){// stopped
                // The bounds check skips the reset when no track is current (-1) or a reload has
                // shrunk the list below the index.
                if(mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex<mMultiInfoList.size()){
                    MultiInfo info = mMultiInfoList.get(mCurrPlayTrackIndex);
                    if(info!= null){
                        info.progress = 0;
                    }
                    mCurrPlayTrackIndex = -1;
                    PalmPlayMultiListViewAdapter listAdapter = (PalmPlayMultiListViewAdapter)adapter;
                    listAdapter.setCurrPlayTrackIndex(-1);
                }
                notifyDataSetChanged();
            }else if(result == 1){// playing
                // The player reports the index it is actually playing; that index becomes current
                // and is highlighted.
                if(data != null && (data  instanceof Integer)){// the cur play music index
                    int playingPosition = (Integer)data;
                    mCurrPlayTrackIndex = playingPosition;
                    PalmPlayMultiListViewAdapter listAdapter = (PalmPlayMultiListViewAdapter)adapter;
                    listAdapter.setCurrPlayTrackIndex(mCurrPlayTrackIndex);
                }
                notifyDataSetChanged();
            }
            else if(result == 2){// progress changed
                int first   = mListView.getFirstVisiblePosition();
                int progress = (Integer)data;
                // Maps the data index to a visible child, e.g. track 5 with 1 header and first
                // visible position 3 gives child 3.
                int childIndex = mCurrPlayTrackIndex+mListView.getHeaderViewsCount()-first;
                if(mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex<mMultiInfoList.size()){
                    MultiInfo info = mMultiInfoList.get(mCurrPlayTrackIndex);
                    if(info!= null){
                        info.progress = progress;
                    }
                }
                // getChildAt returns null when the row is off screen; then only info.progress is
                // updated.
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
    
    private class MultiInfoListItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int itemPosition, long id) {
            // List position 0 is the header row and opens nothing.
            if(itemPosition == 0) { // header
                return ;
            }
            
            int position=itemPosition - mListView.getHeaderViewsCount();
            MultiInfo multiInfo = mMultiInfoList.get(position);
            
            if(multiInfo != null) {
                Class<? extends Activity> cls = null;
                // Sub type 3 opens video, 1 picture, app types per PalmPlayDetailType, 11 e-book;
                // 2 plays a preview in place, and any other type does nothing. The app test runs
                // before the checks for 11 and 2.
                if(multiInfo.getSubType() == 3){// video
                    cls = VideoDetailActivity.class;
                } else if(multiInfo.getSubType() == 1) {// picture
                    cls = PictureDetailActivity.class;
                } else if(PalmPlayDetailType.isApp(multiInfo.getSubType())) {
                    cls = AppDetailActivity.class;
                } else if (multiInfo.getSubType() == 11) {// e-book
                    cls = EBookDetailActivity.class;
                } else if (multiInfo.getSubType() == 2) {// music
                	// On the hotspot bus route, only an activated device may preview; otherwise
                	// the recharge screen opens.
                	if(PalmPlayRouteManager.isHotspotBus()) {
                		if(PhoneDeviceInfo.isActivate()) {
                			playMuisc(position);
                		} else {
                			ActivityUtility.switchTo(getActivity(), PalmPlayOfflineMemberRechargeActivity.class);
                		}
                	}  else {
                    playMuisc(position);
                	}
                	return;
                } else {
                    return;
                }
                
                // Passes the item ID, name, source tag and pack flag to the detail screen, then
                // stops any preview still playing.
                ActivityUtility.switchTo(getActivity(), cls,
                        ActivityUtility.Params
                        .build()
                        .put("ItemID", multiInfo.itemID)
                        .put("Name", multiInfo.name)
                        .put("fromPage", "Offline")
                        .put("is_pack", isPack));
                
                mMusicPlayerUtil.stopMusicTrack();
            }
        }
        
    }
    private class MultiBtnOnClickListner implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // getPositionForView finds the list position of the row holding the tapped button;
            // subtracting headers gives the data index.
            int position = mListView.getPositionForView(v);
            position = position - mListView.getHeaderViewsCount();
            if(id == R.id.music_play){
            	if(PalmPlayRouteManager.isHotspotBus()) {
            		if(PhoneDeviceInfo.isActivate()) {
            			playMuisc(position);
            		} else {
            			ActivityUtility.switchTo(getActivity(), PalmPlayOfflineMemberRechargeActivity.class);
            		}
            	}  else {
                playMuisc(position);
            	}
            }else if(id == R.id.item_download_button) {
                // do download
                MultiInfo info = mMultiInfoList.get(position);
                DownloadDecorator.


                startDownloading(v, info,"Offline",mMusicPlayerUtil);
            }
        }
    }

    @Override
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        super.onEventMainThread(mEventMainThreadEntity);
        // Handles the reply to the URL request sent from playMuisc, acting only on success and
        // only when it is for the item still current; replies for items the user has since left
        // are ignored.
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
                        // The reply succeeded but no URL was cached, so the highlight is cleared
                        // to leave no row looking as if it were playing.
                        mCurrPlayTrackIndex  = -1;
                        ((PalmPlayMultiListViewAdapter)adapter).setCurrPlayTrackIndex(-1);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
