/*
 * Shows the offline picture list for one group, three images per row, and opens a detail page when
 * one image is tapped. onCreateView builds the display list and, outside pack mode, fills it from
 * the offline cache for grpID through initInfoList. It then hands that same list object to the
 * adapter, and calls the base class's LoadData(true) only when the list is still empty. onResume
 * registers the list with DownloadStatusManager and redraws it. A tap serializes the group's whole
 * cached picture list to JSON and passes it to the detail page with the tapped picture's position.
 */
package com.telnovel.palmchat.palmplay.fragment.offline;

import android.view.View;

import com.telnovel.palmchat.palmplay.activity.detail.PictureDetailPageActivity;
import com.telnovel.palmchat.palmplay.adapter.PalmPlayPictureListViewAdapter;
import com.telnovel.palmchat.palmplay.cache.OfflineListCache;
import com.telnovel.palmchat.palmplay.cache.PicturePageCache;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.model.PictureInfo;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.fennolix.gphone.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PalmPlayOfflineItemListPictureFragment extends
		PalmPlayOfflineItemListBaseFragment {

	/**
	 * Shared by reference with the adapter and with DownloadStatusManager, so initInfoList clears
	 * and refills it in place rather than assigning a new list.
	 */
	private List<PictureInfo> mPictureInfoList;

	@Override
	public void onResume() {
		super.onResume();
		
		// Registers the list instance that the adapter also reads, then redraws the rows on every
		// resume.
		DownloadStatusManager.getInstance().registerInfoInstance(mPictureInfoList);
		notifyDataSetChanged();
	}

	@Override
	public void onCreateView() {
		mListView.setDividerHeight(0);

		mPictureInfoList = new ArrayList<PictureInfo>();
		
		// In pack mode the cache is skipped, so the list starts empty and the LoadData(true)
		// branch below is taken.
		if (!isPack) {
			initInfoList();
			
		}

		adapter = new PalmPlayPictureListViewAdapter(getActivity(), mPictureInfoList, new ImageOnClickListener());
		// Cached rows are already available, so no first load is needed and only the spinner is
		// hidden.
		if (mPictureInfoList.size() > 0) {
			mProgressBar.setVisibility(View.GONE);
		} else {
			LoadData(true);
		}
		
		mListView.setAdapter(adapter);
		adapter.OnCreate();
	}

	@Override
	public void initInfoList() {
		// The cache is looked up by grpID; when it is null or has no list, the display list and
		// the paging fields keep their current values.
		PicturePageCache pictureCache = (PicturePageCache) OfflineListCache
				.getInstance().getPicturePageCache(grpID);
		if (pictureCache != null && pictureCache.getInfoList() != null) {
			mPictureInfoList.clear();
			mPictureInfoList.addAll(pictureCache.getInfoList());
			// Copies the cached paging state so the next load continues after the cached pages,
			// and turns off pull-to-load once the last page is reached.
			pageIndex = pictureCache.getPageIndex();
			isPageLast = pictureCache.isPageLast();
			if (pictureCache.isPageLast()) {
				mListView.setPullLoadEnable(false);
			}
		}
	}

	private class ImageOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int imgId0, imgId1, imgId2;
			int viewId = v.getId();

			PicturePageCache pictureCache = (PicturePageCache) OfflineListCache
					.getInstance().getPicturePageCache(grpID);
			// getPositionForView counts header rows, so they are subtracted to get the data row
			// that both the id choice and the cache lookup use.
			int position = mListView.getPositionForView(v);
			position -= mListView.getHeaderViewsCount();
			// even rows use the img_0_* views, odd rows the img_1_* views
			if (position % 2 == 0) {
				imgId0 = R.id.img_0_0;
				imgId1 = R.id.img_0_1;
				imgId2 = R.id.img_0_2;
			} else {
				imgId0 = R.id.img_1_0;
				imgId1 = R.id.img_1_1;
				imgId2 = R.id.img_1_2;
			}

			// Stays -1 when the tapped view matches none of the three image ids, and is passed to
			// the cache lookup unchanged.
			int index = -1;
			if (viewId == imgId0) {
				index = 0;
			} else if (viewId == imgId1) {
				index = 1;
			} else if (viewId == imgId2) {
				index = 2;
			}
			PictureInfo pictureInfo = pictureCache.getPictureInfo(position,
					index);
			if (pictureInfo != null) {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson
				// serializes the list as List<PictureInfo>.
				Type type = new TypeToken<List<PictureInfo>>() {
				}.getType();
				String pictureListStr = new Gson().toJson(
						pictureCache.getInfoList(), type);
				// The row and column are turned into the entry that the detail page shows first
				// within the serialized list.
				int curIndex = pictureCache.getIndex(position, index);
				ActivityUtility.switchTo(getActivity(),
						PictureDetailPageActivity.class,
						ActivityUtility.Params.build()
								.put("Picture.List", pictureListStr)
								.put("fromPage", "Offline")
								.put("curIndex", curIndex)
								.put("is_pack", isPack));
			}

		}

	}
}
