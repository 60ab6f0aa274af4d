/*
 * Hosts the video download list: onCreateView inflates the shared manager layout and builds a
 * PalmPlayManagerVideoAdapter over its list and empty view, and the onStart, onResume, onStop and
 * onDestroy callbacks are each forwarded to that adapter.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.fennolix.gphone.R;

public class PalmPlayManagerVideoFragment extends PalmPlayBaseEventBusFragment {
	private PalmPlayManagerVideoAdapter mVideoAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_palmplay_manager_common);
		
		findViews();
		return mMainView;
	}

	private void findViews() {
		// Created during onCreateView, which the fragment lifecycle runs before onStart and
		// onResume, so those forwarded calls find the adapter set.
		mVideoAdapter = new PalmPlayManagerVideoAdapter(getActivity(),
				(ListView) findViewById(R.id.listview), 
				findViewById(R.id.layout_listview_emptyview));
	}

	@Override
	public void onResume() {
		super.onResume();
		mVideoAdapter.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mVideoAdapter.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		mVideoAdapter.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mVideoAdapter.onDestroy();
	}
}
