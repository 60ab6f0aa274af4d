/*
 * Shows the offline download product screen: a list whose banner entries come from the first
 * cached offline group. onCreate clears the shared group detail cache, so the loadListData call in
 * onCreateView normally sends a fresh group list request. The reply comes back as an
 * EventMainThreadEntity with the same action string. onEventMainThread then hides the spinner and
 * either rebuilds the banners and redraws, or shows the network error view. Tapping the error view
 * shows the spinner again and repeats loadListData, which requests only while the cache is still
 * empty.
 */
package com.telnovel.palmchat.palmplay.fragment.offline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telnovel.palmchat.palmplay.adapter.PalmPlayProductAdapter;
import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.telnovel.palmchat.palmplay.cache.PalmPlayOfflineGrpListCache;
import com.telnovel.palmchat.palmplay.manager.PalmPlayInitManager;
import com.telnovel.palmchat.palmplay.model.AdInfo;
import com.telnovel.palmchat.palmplay.model.PalmPlayOfflineGroupDetail;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载产品Fragment
 */
public class PalmPlayOfflineProductFragment extends PalmPlayBaseEventBusFragment {
	/**
	 * Shared by reference with the adapter, so initAdInfoList clears and refills it in place and
	 * the adapter only needs notifyDataSetChanged.
	 */
	private List<AdInfo> mAdInfoList;
	private PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;
	private PalmPlayProductAdapter mPalmPlayProductAdapter;
	private ProgressBar mProgressBar;
	private ListView mListView;

	public PalmPlayOfflineProductFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PalmPlayInitManager.releaseOnline();
		mAdInfoList = new ArrayList<AdInfo>();
		// Because the list is cleared on every create, a re-entered screen requests groups again
		// instead of reusing earlier results.
		PalmPlayOfflineGrpListCache.getInstance().getGroupDetailList().clear();// 进入离线下载界面清空离线列表数据
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(
				R.layout.fragment_palmplay_offline_product, container, false);
		initView(convertView);
		// Runs before loading so banners appear at once if the cache already holds groups; with an
		// empty cache it does nothing.
		initAdInfoList();
		loadListData();
		return convertView;
	}

	private void initView(View convertView) {
		mProgressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar);
		mListView = (ListView) convertView.findViewById(R.id.listview);
		mPalmPlayProductAdapter = new PalmPlayProductAdapter(getActivity(),
				mListView, mAdInfoList);
		mListView.setAdapter(mPalmPlayProductAdapter);

		mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(
				convertView);
		mPalmPlayUINetworkErrorUtil
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mProgressBar.setVisibility(View.VISIBLE);
						loadListData();
					}
				});
	}

	/**
	 * Requests only when the cache is empty; otherwise the cached data is shown and the spinner is
	 * hidden.
	 */
	private void loadListData() {
		if (PalmPlayOfflineGrpListCache.getInstance().getGroupDetailList()
				.size() <= 0) {
			// 当前list 没有数据主动请求数据
			PalmPlayOfflineNetworkClient
					.getGrpListHttpRequest("OfflineProductFragment.grp.list");
		} else { // 有数据隐藏Loading状态
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
		// Events with any other action are ignored, and the spinner keeps its state for them.
		if (mEventMainThreadEntity.getAction().equals(
				"OfflineProductFragment.grp.list")) {// 下载列表数据返回
			mProgressBar.setVisibility(View.GONE);
			// Success alone is not enough: a successful reply that leaves the cache empty also
			// shows the network error view.
			if (mEventMainThreadEntity.isSuccess
					&& PalmPlayOfflineGrpListCache.getInstance()
							.getGroupDetailList().size() > 0) {// 请求列表数据ok
				initAdInfoList();
				mPalmPlayProductAdapter.notifyDataSetChanged();
				return;
			}
			// The error view's click handler, set in initView, retries through loadListData.
			mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.VISIBLE);
		}

	}

	public void initAdInfoList() {
		if (PalmPlayOfflineGrpListCache.getInstance().getGroupDetailList()
				.size() > 0) {
			// The first element of the cached group list is cast to a list of group details; only
			// this first group is read.
			List<PalmPlayOfflineGroupDetail> mGroupDetailList = (List<PalmPlayOfflineGroupDetail>) PalmPlayOfflineGrpListCache
					.getInstance().getGroupDetailList().get(0);
			// Banners are rebuilt only when the group's first entry is an ad; otherwise
			// mAdInfoList keeps its previous contents.
			if (mGroupDetailList.size() > 0
					&& mGroupDetailList.get(0).isAd()) {// isAd==true 的话为banner图
				mAdInfoList.clear();
				// Every entry of the group becomes an AdInfo whose imgID holds the entry's
				// bannerUrl, including entries after the first.
				for (PalmPlayOfflineGroupDetail offlineGroupDetail : mGroupDetailList) {
					AdInfo adInfo = new AdInfo();
					adInfo.imgID = offlineGroupDetail.bannerUrl;
					mAdInfoList.add(adInfo);
				}
			}
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			// Hides the whole root view while the menu is not visible and shows it again when it
			// becomes visible.
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
