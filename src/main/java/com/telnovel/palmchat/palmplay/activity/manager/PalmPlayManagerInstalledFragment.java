/*
 * Hosts the installed-apps list. onCreateView inflates the shared manager layout, hands its
 * ListView and empty view to a new PalmPlayManagerInstalledAdapter and calls OnCreate on it.
 * onDestroy passes destruction on to that adapter.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.fennolix.gphone.R;

/**
 * 我的管理 -- 已安装 Fragment
 */
public class PalmPlayManagerInstalledFragment extends PalmPlayBaseEventBusFragment{

	/**
	 * Factory with no arguments; the fragment carries no bundle state.
	 */
	public static Fragment newInstance() {
		Fragment fragment = new PalmPlayManagerInstalledFragment();
		return fragment;
	}
	
	private PalmPlayManagerInstalledAdapter mPalmPlayManagerInstalledAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_palmplay_manager_common);
		findViews();
		return mMainView;
	}
	
	private void findViews() {
		mPalmPlayManagerInstalledAdapter = new PalmPlayManagerInstalledAdapter(getActivity(), (ListView)findViewById(R.id.listview), findViewById(R.id.layout_listview_emptyview));
		// Called right after construction, by which time the adapter has already bound itself to
		// the list and started loading.
		mPalmPlayManagerInstalledAdapter.OnCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwards destruction to the adapter, pairing with the OnCreate call made in findViews.
		mPalmPlayManagerInstalledAdapter.onDestroy();
	}
	
	
}
