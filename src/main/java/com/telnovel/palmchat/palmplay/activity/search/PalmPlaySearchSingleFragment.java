/*
 * Shows paged search results of one detail type in a load-more list, and plays, downloads or opens
 * the tapped item. Results come from one of two caches, picked by the search type string: keyword
 * search or tag search. A load-more pull sends an HTTP page request through the core object.
 * AfOnResult parses the JSON reply into the matching cache, and updateList then rebuilds
 * listMusicInfo from that cache and hands it to the adapter. Music playback is driven by
 * mCurrPlayTrackIndex and mCurrItemID, which are shared by the click handlers, the try-URL event
 * handler and the player status listener.
 */
package com.telnovel.palmchat.palmplay.activity.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.EBookDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.adapter.PalmPlaySearchSingleListAdapter;
import com.telnovel.palmchat.palmplay.cache.MediaTrackTryCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.cache.PalmPlayKeySearchCache;
import com.telnovel.palmchat.palmplay.cache.TagItemPageCache;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayMusicPlayerUtil;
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
 * List positions include header views, so every handler subtracts the header count before indexing
 * listMusicInfo.
 */
public class PalmPlaySearchSingleFragment extends PalmPlayBaseSearchFragment implements XListView.IXListViewListener,
                                                                                        AfHttpResultListener {

    /**
     * Stays -1 until a setter or an incoming event supplies the type. Both caches are keyed by
     * this value.
     */
    private int mPalmPlayDetailType = -1;
    /**
     * Only "SEARCH_KEY" and "SEARCH_TAG" fill the list in updateList. LoadData sends a category
     * search for any value other than "SEARCH_TAG", including this empty default.
     */
    private String mPalmPlaySearchType = "";
    /**
     * Used only by the tag-search requests and TagItemPageCache lookups.
     */
    private String mTagID;

    private PalmPlaySearchSingleListAdapter mAdapter;
    private PalmPlayMusicPlayerUtil mMusicPlayerUtil;
    /**
     * Rebuilt from a cache on each updateList and passed to the adapter, so its indices are the
     * header-adjusted row positions.
     */
    protected List<MusicInfo> listMusicInfo = new ArrayList<MusicInfo>();
    /**
     * Set when a page request goes out and cleared in stopLoadMore, so repeated load-more pulls
     * send only one request at a time.
     */
    private boolean isLoadingMore;

    /**
     * The keyword travels in the arguments bundle under "key", which lets it be restored with the
     * fragment; onCreate reads it back.
     */
    public static PalmPlaySearchSingleFragment newFragment(String keyWord) {
        PalmPlaySearchSingleFragment fragment = new PalmPlaySearchSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchKeyWord = getArguments().getString("key");
    }

    @Override
    public void onCreateView() {
        
        mListView.setXListViewListener(this);
        mAdapter = new PalmPlaySearchSingleListAdapter(getActivity(), new MusicBtnOnClickListener());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        // Called after setAdapter so the adapter is attached to the list before its own set-up
        // runs.
        mAdapter.OnCreate();
        // Player events come back through MusicPlayerStatusListener, which updates the highlighted
        // row and its progress bar.
        mMusicPlayerUtil = new PalmPlayMusicPlayerUtil(getActivity(), new MusicPlayerStatusListener());
        mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;

    }

    @Override
    public BaseAdapter getBaseAdapter() {
        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        
    }

    /**
     * Playback is stopped before the player reference is dropped, so the track does not keep
     * running after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (mMusicPlayerUtil != null) {
            mMusicPlayerUtil.stopMusicTrack();
            mMusicPlayerUtil = null;
        }
        if (null != mAdapter)
            mAdapter.onDestroy();
        super.onDestroy();
    }


    public void setPalmPlayDetailType(int paramPalmPlayDetailType) {
        mPalmPlayDetailType = paramPalmPlayDetailType;
    }

    public void setPalmPlayTagID(String paramPalmPlayTagID) {
        mTagID = paramPalmPlayTagID;
    }

    public void setPalmPlaySearchType(String paramPalmPlaySearchType) {
        mPalmPlaySearchType = paramPalmPlaySearchType;
    }

    /**
     * Empties only the adapter's list and refreshes. The search caches are left untouched, so a
     * later updateList refills the rows from them.
     */
    @Override
    public void cleanData() {
        if (null != mAdapter  ) {
            mAdapter.clearList();
            notifyDataSetChanged();
        }
    }

    /**
     * Playback is stopped and the playing index reset before the isAdded check, so a switch of
     * results never leaves a stale row highlighted.
     */
    @Override
    public void onSearchDataChange(EventMainThreadEntity mEventMainThreadEntity) {
        if (mMusicPlayerUtil != null) {
            mMusicPlayerUtil.stopMusicTrack();
            mCurrPlayTrackIndex=-1;
        }
        if(!isAdded() ||null==mEventMainThreadEntity){
            return;
        }
        
        int tempType = mEventMainThreadEntity.getInt("detailType", -1);
        // Only a change of detail type scrolls back to the top. The same type with new data keeps
        // the scroll position.
        if (mPalmPlayDetailType != tempType) {
            setPalmPlayDetailType(tempType);
            mListView.requestFocusFromTouch();
            mListView.setSelection(0);
            
        } 
        String searchKeyWord = mEventMainThreadEntity.getString("KEY_SEARCH_KEYWORD");
        updateList(searchKeyWord);
    }

    /**
     * Always sends a tag search for the current page of mTagID, whatever mPalmPlaySearchType
     * holds. The reply arrives in AfOnResult under flag 244.
     */
    public void onSearchDataRequest(EventMainThreadEntity mEventMainThreadEntity) {
        if(null==mEventMainThreadEntity) {
            return;
        }
        
        setPalmPlayDetailType(mEventMainThreadEntity.getInt("detailType", -1));
        // The progress bar is a static field of the search activity; AfOnResult hides it again
        // when the reply arrives.
        PalmPlayKeySearchActivity.progressBar.setVisibility(View.VISIBLE);
        mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
        mAfCorePalmchat.AfCoreHttpPalmplaySearchTag(mTagID,
                TagItemPageCache.getInstance().getPageIndex(mPalmPlayDetailType, mTagID),
                TagItemPageCache.getPageSize(), PhoneDeviceInfo.getBrand(), 0, PalmPlaySearchSingleFragment.this);
        
    }

    /**
     * Called from onLoadMore. In offline route mode, or while a request is already pending,
     * nothing is sent.
     */
    public void LoadData() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!PalmPlayRouteManager.isOffline() && !isLoadingMore) {
                isLoadingMore=true;
                // Tag search pages by the index kept in TagItemPageCache for this type and tag.
                // Keyword search pages by the per-type count kept in PalmPlayKeySearchCache.
                if ("SEARCH_TAG".equals(mPalmPlaySearchType))
                    mAfCorePalmchat.AfCoreHttpPalmplaySearchTag(mTagID,
                            TagItemPageCache.getInstance().getPageIndex(mPalmPlayDetailType, mTagID),
                            TagItemPageCache.getPageSize(), PhoneDeviceInfo.getBrand(), 0,
                            PalmPlaySearchSingleFragment.this);
                else {
                    mAfCorePalmchat.AfCoreHttpPalmplaySearchCategory(mSearchKeyWord,
                            PalmPlayDetailType.getTypeName(mPalmPlayDetailType),
                            PalmPlayKeySearchCache.getInstance().getPagelistTypeCount(mPalmPlayDetailType),
                            PalmPlayKeySearchCache.getPageSize(), PhoneDeviceInfo.getBrand(), 0,
                            PalmPlaySearchSingleFragment.this);
                }
            }
            
        } else {
            // Without a network no reply will come, so the footer is stopped here; otherwise
            // AfOnResult would be the only place that resets it.
            stopLoadMore();
            ToastManager.getInstance().show(context, context.getString(R.string.network_unavailable));
        }
    }

    private void stopLoadMore() {
        isLoadingMore=false;
        this.mListView.stopLoadMore();
    }

    /**
     * A null keyword becomes "" so the adapter's search-text highlighting always gets a string.
     */
    public void updateList(String keyWord) {
        mSearchKeyWord = keyWord == null ? "" : keyWord;
        listMusicInfo.clear();
        if ("SEARCH_KEY".equals(mPalmPlaySearchType)) {
            listMusicInfo.addAll(PalmPlayKeySearchCache.getInstance().getTypeSearchList(mPalmPlayDetailType));
            if (PalmPlayKeySearchCache.getInstance().isPageLast(mPalmPlayDetailType)) {
                // Pull-to-load is turned off once the cache reports its last page. Nothing in this
                // class turns it back on.
                mListView.setPullLoadEnable(false);
            }
        } else if ("SEARCH_TAG".equals(mPalmPlaySearchType)) {
            listMusicInfo.addAll(TagItemPageCache.getInstance().getAppInfoList(mTagID, mPalmPlayDetailType));
            if (TagItemPageCache.getInstance().isPageLast(mPalmPlayDetailType, mTagID)) {
                mListView.setPullLoadEnable(false);
            }
        }
        // Registers the new items with the download status manager before binding, so rows can
        // show their download state.
        reRegisterInfoInstance();
        mAdapter.setList(listMusicInfo);
        mAdapter.setSearchText(mSearchKeyWord);
        mAdapter.setType(mPalmPlayDetailType);
        notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Example: with one header view, a tap at position 3 maps to listMusicInfo index 2.
            int headerViewsCount = mListView.getHeaderViewsCount();
            int index = position - headerViewsCount;
            // Rows whose flag is 1000 do not respond to taps.
            if (listMusicInfo.get(index).flag == 1000) {
                return;
            }
            // detail types 6 and 7 open the app detail page, 3 video, 2 music, 11 e-book
            if (listMusicInfo.get(index).detailType == 6
                    || listMusicInfo.get(index).detailType == 7) {
                ActivityUtility.switchTo(context, AppDetailActivity.class,
                        ActivityUtility.Params.build().put("ItemID", listMusicInfo.get(index).itemID)
                        .put("fromPage", "Offline"));
            } else if (listMusicInfo.get(index).detailType == 3) {                
                ActivityUtility.switchTo(context, VideoDetailActivity.class,
                        ActivityUtility.Params.build().put("ItemID", listMusicInfo.get(index).itemID)
                        .put("Name", listMusicInfo.get(index).name).put("fromPage", "Offline"));
            } else if (listMusicInfo.get(index).detailType == 2) {
            	// Outside hotspot-bus mode music plays freely. In that mode an unactivated device
            	// is sent to the recharge page instead of playing.
            	if(!(PalmPlayRouteManager.isHotspotBus()))
            	{
	                playMuisc(index);
            	}else{
            		if(PhoneDeviceInfo.isActivate()){
            			playMuisc(index);
            		}else{
            			ActivityUtility.switchTo(getActivity(), PalmPlayOfflineMemberRechargeActivity.class);          				
            		}
            	}
            } else if (listMusicInfo.get(index).detailType == 11) {
                ActivityUtility.switchTo(context, EBookDetailActivity.class,
                        ActivityUtility.Params.build().put("ItemID", listMusicInfo.get(index).itemID).put("fromPage", "Offline"));
            }
        }
    };
    private AfPalmchat mAfCorePalmchat;

    public class MusicBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View paramView) {
            int paramBtnId = paramView.getId();
            // The row is found from the tapped button's view, then shifted by the header count, in
            // the same way as the item click.
            int index = mListView.getPositionForView(paramView);
            index = index - mListView.getHeaderViewsCount();
            // Applies the same hotspot-bus activation rule as a tap on a music row.
            if (paramBtnId == R.id.music_play) {
                	if((PalmPlayRouteManager.isHotspotBus()))
                	{                		
                		if(PhoneDeviceInfo.isActivate()){
                			playMuisc(index);
                		}else{
                			ActivityUtility.switchTo(getActivity(), PalmPlayOfflineMemberRechargeActivity.class);          				
                		}
                	}else{
                	  playMuisc(index);
                	}                					
            } else if (paramBtnId == R.id.music_download) {
                // Registering the single item lets its row reflect the download status as the
                // download starts.
                MusicInfo info = listMusicInfo.get(index);
                if (info != null) {
                    DownloadStatusManager.getInstance().registerInfoInstance(info);
                    notifyDataSetChanged();
                }
                DownloadDecorator.startDownloading(paramView, info, "Offline", mMusicPlayerUtil);
            }
        }
    }

    /**
     * Acts as a toggle. Tapping the playing index stops playback and clears the highlight; any
     * other index becomes the current track.
     */
    private void playMuisc (int index) {
            if (index == mCurrPlayTrackIndex) {
                mAdapter.clearCurrPlayTrackIndex();
                mCurrPlayTrackIndex = -1;
                mCurrItemID = null;
                mMusicPlayerUtil.stopMusicTrack();
            } else {
                MusicInfo info = listMusicInfo.get(index);
                mCurrPlayTrackIndex = index;
                mAdapter.setCurrPlayTrackIndex(mCurrPlayTrackIndex);
                
                // A cached preview URL plays at once. Otherwise a try request is sent, and
                // onEventMainThread plays the track when the URL arrives.
                String url = MediaTrackTryCache.getInstance().getTrackUrl(info.itemID);
                if (url != null) {
                    mMusicPlayerUtil.playMusicTrack(url, mCurrPlayTrackIndex);
                } else {
                    PalmPlayOfflineNetworkClient.tryClickListHttpRequest("OfflineItemListActivity.music.try",
                            info.itemID, "Category");
                }
                // Stored so that a late try reply can be checked against the track the user picked
                // last.
                mCurrItemID = info.itemID;
            }
            notifyDataSetChanged();
    }

    /**
     * Acts only on successful try replies whose itemID equals mCurrItemID. Example: the user taps
     * track A and then track B before A's reply arrives, so the reply for A is ignored.
     */
    @Override
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        if (mEventMainThreadEntity.getAction().equals("OfflineItemListActivity.music.try")) {
            String itemID = mEventMainThreadEntity.getString("itemID");
            if (itemID != null && mEventMainThreadEntity.isSuccess == true && mCurrItemID != null && itemID != null
                    && mCurrItemID.equals(itemID)) {
                String url = MediaTrackTryCache.getInstance().getTrackUrl(mCurrItemID);
                if (url != null) {
                    mMusicPlayerUtil.playMusicTrack(url, mCurrPlayTrackIndex);
                } else {
                    // If the reply brought no usable URL, the highlight is cleared rather than
                    // leaving a row marked as playing with no sound.
                    mCurrPlayTrackIndex = -1;
                    mAdapter.clearCurrPlayTrackIndex();
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Skipped on an empty list, which avoids registering nothing and refreshing for nothing.
     */
    public void reRegisterInfoInstance() {
        if (listMusicInfo.size() > 0) {
            DownloadStatusManager.getInstance().registerInfoInstance(listMusicInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Pull-to-refresh does nothing here. Only load-more fetches data.
     */
    @Override
    public void onRefresh(View paramXListView_) {

    }

    @Override
    public void onLoadMore(View paramXListView_) {
        LoadData();
    }

    @Override
    public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
        stopLoadMore();
        PalmPlayKeySearchActivity.progressBar.setVisibility(View.GONE);
        // 244: tag search response, 245: category search response
        if (flag == 244) {
            if (code == 0) {
                String buffer = (String) result;
                JsonParser parser = new JsonParser();
                try {
                    // A reply that is not a JSON object throws on the cast, and the catch below
                    // handles it. In that case the list is rebuilt from whatever the cache already
                    // held.
                    JsonObject obj = (JsonObject) parser.parse(buffer);
                    TagItemPageCache.getInstance().initCache(mPalmPlayDetailType, mTagID, obj);
                } catch (Exception e) {
                    PalmchatLogUtils.e("TELNOVEL", e.toString());
                }
                updateList(mSearchKeyWord);
            } else if (result == null) {
                ToastManager.getInstance().show(context, context.getString(R.string.network_unavailable));
            }
            // Checked after every tag reply, successful or not, so the last page switches off
            // pull-to-load.
            if (TagItemPageCache.getInstance().isPageLast(mPalmPlayDetailType, mTagID)) {
                mListView.setPullLoadEnable(false);
            }
        } else if (flag == 245) {
            if (code == 0) {
                String buffer = (String) result;
                JsonParser parser = new JsonParser();
                try {
                    JsonObject obj = (JsonObject) parser.parse(buffer);
                    if (obj != null) {
                        // A category reply holds one member per search type. Only the member named
                        // for the current detail type is added, together with the keyword it was
                        // fetched for.
                        JsonElement element = obj.get(PalmPlayKeySearchCache.getInstance().getSearchType(
                                mPalmPlayDetailType));
                        if (element != null) {
                            PalmPlayKeySearchCache.getInstance().addCache(element.getAsJsonObject(),
                                    mPalmPlayDetailType, mSearchKeyWord);
                        }
                    }
                } catch (Exception e) {
                    PalmchatLogUtils.e("TELNOVEL", e.toString());
                }
                updateList(mSearchKeyWord);
            }
            if (PalmPlayKeySearchCache.getInstance().isPageLast(mPalmPlayDetailType)) {
                mListView.setPullLoadEnable(false);
            }
        }
    }
    
    /**
     * Changes to the list state made here apply only while the list shows music, that is detail
     * type 2.
     */
    class MusicPlayerStatusListener implements PalmPlayMusicPlayerUtil.MusicPlayerStatusListener {
        @Override
        public void onResult(int resultType, Object info) {
            // 0: playback finished, 1: track started, 2: progress update
            if (resultType == 0) {
                // The index is checked against the list size because the list may have been
                // rebuilt smaller since the track started.
                if (mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex < listMusicInfo.size() && mPalmPlayDetailType == 2) {
                    MusicInfo playInfo = listMusicInfo.get(mCurrPlayTrackIndex);
                    if (null != playInfo) {
                        playInfo.progress = 0;
                    }
                    mCurrPlayTrackIndex = -1;
                    mAdapter.setCurrPlayTrackIndex(mCurrPlayTrackIndex);
                }
                notifyDataSetChanged();
            } else if (resultType == 1) {
                
                // The player reports the index it was given in playMusicTrack, so the highlight
                // follows the track that actually started.
                if (info != null && info instanceof Integer) {
                    int index = (Integer) info;
                    mCurrPlayTrackIndex = index;
                    mAdapter.setCurrPlayTrackIndex(mCurrPlayTrackIndex);
                }
                notifyDataSetChanged();
            } else if (resultType == 2) {
                // Updates the visible bar directly instead of refreshing the whole adapter on
                // every progress tick.
                int wholePosition = mListView.getFirstVisiblePosition();
                int progress = (Integer) info;
                // Converts the track index to a child index of the visible rows. Example: track 4,
                // one header, first visible position 2 gives child 3.
                int position = mCurrPlayTrackIndex + mListView.getHeaderViewsCount() - wholePosition;
                PalmchatLogUtils.v("TELNOVEL_NET", "MusicPlayerStatusListener>>childIndex: " + position);
                
                
                if (mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex < listMusicInfo.size() && mPalmPlayDetailType == 2) {
                    MusicInfo playInfo = listMusicInfo.get(mCurrPlayTrackIndex);
                    if (null != playInfo) {
                        playInfo.progress = progress;
                    }
                }
                // getChildAt returns null when the playing row is scrolled off screen. In that
                // case only the stored progress value is updated.
                View holder = mListView.getChildAt(position);
                if (holder != null) {
                    ProgressBar seekBar = (ProgressBar) holder.findViewById(R.id.music_progress);
                    if (seekBar != null) {
                        seekBar.setProgress(progress);
                    }
                }
            }
        }
    };
}
