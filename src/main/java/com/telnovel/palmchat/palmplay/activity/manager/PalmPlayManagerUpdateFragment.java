/*
 * Shows the installed apps that have pending updates, taken from InstalledAppsUpdateCache, in a
 * list with a bottom bar holding an update-all button. A tap on a row or on update-all starts the
 * update at once when PalmPlayRouteManager reports offline mode or the connection is Wi-Fi.
 * Otherwise it opens PalmPlayWifiOnlyTipsActivity with the row position and an update_all flag,
 * and an event whose extras use the same keys later calls updateSingle or updateAll. Each started
 * update removes its item from mUpdateItemList, the list the adapter is built over, and the bottom
 * bar is hidden once that list is empty.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.activity.PalmPlayWifiOnlyTipsActivity;
import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.telnovel.palmchat.palmplay.cache.InstalledAppsUpdateCache;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.ClientVersion;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists installed apps with available updates; updates one or all of them
 * 
 */
public class PalmPlayManagerUpdateFragment extends PalmPlayBaseEventBusFragment{
	private RelativeLayout relativelayout_bottom;
	private Button btn_update_all;
	private ListView listview;
	private PalmPlayManagerUpdateAdapter appInfoAdapter;
	/**
	 * The adapter is built over this same list object, so it is cleared and refilled in place
	 * rather than reassigned, which keeps the adapter and this fragment looking at the same items.
	 */
	private List<ClientVersion.UpdateItem> mUpdateItemList = new ArrayList<ClientVersion.UpdateItem>();

	public static Fragment newInstance() {
		return new PalmPlayManagerUpdateFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_palmplay_manager_update);
		findViews();
		// Runs after findViews so that the adapter and bottom bar already exist when the cached
		// updates are loaded and shown.
		refreshUpdateList();
		return mMainView;
	}

	private void findViews() {
		listview = (ListView) findViewById(R.id.listview);
		listview.setEmptyView(findViewById(R.id.layout_listview_emptyview));
		// bottom include
		relativelayout_bottom = (RelativeLayout) findViewById(R.id.relativelayout_bottom);
		btn_update_all = (Button) findViewById(R.id.btn_update_all);
		btn_update_all.setOnClickListener(this);
		// On first creation the list is still empty here, so the bar starts hidden;
		// refreshUpdateList, called right after, sets the visibility again from the loaded list.
		relativelayout_bottom.setVisibility(mUpdateItemList.size() > 0 ? View.VISIBLE : View.GONE);

		appInfoAdapter = new PalmPlayManagerUpdateAdapter(getActivity(), mUpdateItemList, mUpdateClickListener);
		listview.setAdapter(appInfoAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update_all:
			if (NetworkUtils.isNetworkAvailable(context)) {
				// Updates start at once in offline mode or on Wi-Fi; on any other network type the
				// tips activity is opened with position -1, update_all true and request code 1002.
				if (PalmPlayRouteManager.isOffline()
						|| NetworkUtils.getNetWorkType(context) == ConnectivityManager.TYPE_WIFI) {
					updateAll();
				} else {
					ActivityUtility.switchTo(getActivity(), PalmPlayWifiOnlyTipsActivity.class, ActivityUtility.Params
							.build().put("wifi_only", false).put("update_position", -1).put("update_all", true),
							1002);
				}
			} else {
				ToastManager.getInstance().showS(PalmchatApp.getApplication(), R.string.tips_network_disconnected);
			}

			break;

		default:
			break;
		}
	}

	private View.OnClickListener mUpdateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Maps the tapped button back to its row; getPositionForView returns -1 when the view
			// is not in the list, and the range check below rejects that.
			int position = listview.getPositionForView(v);
			if (position < 0 || position >= mUpdateItemList.size()) {
				return;
			}
			if (NetworkUtils.isNetworkAvailable(context)) {
				if (PalmPlayRouteManager.isOffline()
						|| NetworkUtils.getNetWorkType(context) == ConnectivityManager.TYPE_WIFI) {
					updateSingle(position);
				} else {
					// Single-row case of the same check: the tips activity gets the row position,
					// update_all false and request code 1001.
					ActivityUtility.switchTo(getActivity(), PalmPlayWifiOnlyTipsActivity.class, ActivityUtility.Params
							.build().put("wifi_only", false).put("update_position", position).put("update_all", false),
							1001);
				}
			} else {
				ToastManager.getInstance().showS(PalmchatApp.getApplication(), R.string.tips_network_disconnected);
			}
		}
	};

	@Override
	public void onEventMainThread(final EventMainThreadEntity mEventMainThreadEntity) {
		// The extras read here use the same keys that were passed to PalmPlayWifiOnlyTipsActivity;
		// a missing position defaults to -1, which updateSingle ignores because of its range
		// check.
		if (mEventMainThreadEntity.getAction().equals("ManageUpdateFragment.wifionly")) {
			boolean isUpdateAll = mEventMainThreadEntity.getBoolean("update_all", false);
			int position = mEventMainThreadEntity.getInt("update_position", -1);
			if (isUpdateAll) {
				updateAll();
			} else {
				updateSingle(position);
			}

		}
	}

	/**
	 * reload the update list from the cache and refresh the views
	 */
	public void refreshUpdateList() {
		// get update list
		if (mUpdateItemList != null) {
			// Public and may be called before onCreateView, which is why the adapter and bottom
			// bar are null-checked below.
			mUpdateItemList.clear();
			mUpdateItemList.addAll(InstalledAppsUpdateCache.getInstance().getUpdateList());
		}

		if (appInfoAdapter != null)
			appInfoAdapter.notifyDataSetChanged();
		if (relativelayout_bottom != null)
			relativelayout_bottom.setVisibility(mUpdateItemList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private void updateSingle(int position) {
		// Guards against stale positions, e.g. a list that shrank from 3 items to 2 before an
		// event carrying position 2 arrived.
		if (position >= 0 && position < mUpdateItemList.size()) {
			ClientVersion.UpdateItem updateInfo = mUpdateItemList.get(position);
			PalmPlayCommonUtils.updateNewVersion(updateInfo);
			// Removal shifts later rows up by one, so a position recorded before this call may now
			// point at a different item.
			mUpdateItemList.remove(position);
			appInfoAdapter.notifyDataSetChanged();
			if (mUpdateItemList.size() == 0 && relativelayout_bottom != null)
				relativelayout_bottom.setVisibility(View.GONE);
		}
	}

	private void updateAll() {
		for (ClientVersion.UpdateItem updateInfo : mUpdateItemList) {
			PalmPlayCommonUtils.updateNewVersion(updateInfo);
		}
		// Cleared after the loop rather than inside it, so the list is not modified while it is
		// being iterated.
		mUpdateItemList.clear();
		appInfoAdapter.notifyDataSetChanged();
		relativelayout_bottom.setVisibility(View.GONE);
	}

}
