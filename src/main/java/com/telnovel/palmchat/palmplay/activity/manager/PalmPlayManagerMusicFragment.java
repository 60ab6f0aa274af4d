/*
 * Hosts the music list on the manager screen. The view inflates a shared list layout and hands its
 * list view and empty view to a music adapter, and each lifecycle step is then forwarded to that
 * adapter.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.fennolix.gphone.R;

public class PalmPlayManagerMusicFragment extends PalmPlayBaseEventBusFragment {
	private PalmPlayManagerMusicAdapter mMusicAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_palmplay_manager_common);
		findViews();
		return mMainView;
	}
	
	/**
	 * Must run after setContentView, since findViewById looks up the list and the empty view in
	 * the inflated layout. The adapter receives both and runs the list from then on.
	 */
	private void findViews(){
		mMusicAdapter = new PalmPlayManagerMusicAdapter(getActivity(), 
				(ListView)findViewById(R.id.listview),
				findViewById(R.id.layout_listview_emptyview));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mMusicAdapter.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mMusicAdapter.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mMusicAdapter.onStop();
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMusicAdapter.onDestroy();
	};
	
}
