/*
 * Shows the offline video list for one group and opens a video's detail page when a row is tapped.
 * The flow matches the picture list. onCreateView fills a shared list from the offline cache
 * unless in pack mode, then builds the adapter on that list. It starts LoadData(true) only when
 * nothing was cached, and onResume registers the list with DownloadStatusManager. A row tap,
 * rather than a per-image tap, is translated into one entry of the list.
 */
package com.telnovel.palmchat.palmplay.fragment.offline;

import android.view.View;
import android.widget.AdapterView;

import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.adapter.PalmPlayVideoListViewAdapter;
import com.telnovel.palmchat.palmplay.cache.OfflineListCache;
import com.telnovel.palmchat.palmplay.cache.VideoPageCache;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.model.VideoInfo;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayOfflineItemListVideoFragment extends PalmPlayOfflineItemListBaseFragment {


	/**
	 * The adapter and DownloadStatusManager hold this same instance, so it is refilled in place
	 * rather than replaced.
	 */
	private List<VideoInfo> mVideoInfoList;

	@Override
	public void onCreateView() {

		mListView.setDividerHeight(0);

		mVideoInfoList = new ArrayList<VideoInfo>();
		if (!isPack) {

			initInfoList();
			
		}


		// The adapter is told the list is shown from the offline page and whether pack mode is on.
		adapter = new PalmPlayVideoListViewAdapter(getActivity(), mVideoInfoList, "Offline", isPack);
		if (mVideoInfoList.size() > 0) {
			mProgressBar.setVisibility(View.GONE);
		} else {
			LoadData(true);
		}


		mListView.setOnItemClickListener(new VideoInfoListItemClickListener());
		mListView.setAdapter(adapter);
		adapter.OnCreate();
	}

	private class VideoInfoListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is never opened. Each row holds three videos, so with one header,
			// position 3 (row 2) maps to the row's first video, mVideoInfoList index 6.
			if (position != 0) {
				position -= mListView.getHeaderViewsCount();
				// Multiplies by three because each row covers three consecutive entries, which
				// picks the first video of the row.
				VideoInfo videoInfo = mVideoInfoList.get(position * 3);
				if (videoInfo != null) {
					ActivityUtility.switchTo(getActivity(),
							VideoDetailActivity.class,
							ActivityUtility.Params.build()
									.put("ItemID", videoInfo.itemID)
									.put("Name", videoInfo.name)
									.put("fromPage", "Offline")
									.put("is_pack", isPack));
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the list instance the adapter reads, then redraws so rows show the manager's
		// current state.
		DownloadStatusManager.getInstance().registerInfoInstance(mVideoInfoList);
		notifyDataSetChanged();
	}


	@Override
	public void initInfoList() {

		// The cache is keyed by grpID; without a cached list the display list stays empty and the
		// paging fields keep their values.
		VideoPageCache videoCache = (VideoPageCache) OfflineListCache.getInstance().
				getVideoPageCache(grpID);
		if (videoCache != null && videoCache.getInfoList() != null) {
			mVideoInfoList.clear();
			mVideoInfoList.addAll(videoCache.getInfoList());
			// Restores the page index and last-page flag so loading continues after the cached
			// pages, and disables pull-to-load on the last page.
			pageIndex = videoCache.getPageIndex();
			isPageLast = videoCache.isPageLast();
			if (videoCache.isPageLast()) {
				mListView.setPullLoadEnable(false);
			}
		}
	}

}
