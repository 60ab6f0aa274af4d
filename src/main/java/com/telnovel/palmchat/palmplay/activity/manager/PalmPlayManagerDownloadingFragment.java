/*
 * Hosts the downloading list and forwards its lifecycle calls to
 * PalmPlayManagerDownloadingAdapter. It also reacts to event-bus actions on the main thread.
 * Uncompress progress patches one row, a finished uncompress reloads the list, and a low disk
 * space action shows a toast. The adapter is created in onCreateView through findViews, so
 * onResume, onStart, onStop and onDestroy expect onCreateView to have run first.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;

public class PalmPlayManagerDownloadingFragment extends PalmPlayBaseEventBusFragment{
	
	private PalmPlayManagerDownloadingAdapter  mPalmPlayManagerDownloadingAdapter;
	
	public static Fragment newInstance() {
		Fragment fragment = new PalmPlayManagerDownloadingFragment();
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("telnovel.uncompress.progress");  
        intentFilter.addAction("active.uncompress.finish");  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView( R.layout.fragment_palmplay_manager_common);
		findViews();
		return mMainView;
	}
	
	private void findViews(){
		// The empty view's content is made visible so the ListView has something to show when
		// there are no downloads.
		findViewById(R.id.layout_emptyview_content).setVisibility(View.VISIBLE);
		mPalmPlayManagerDownloadingAdapter = new PalmPlayManagerDownloadingAdapter(getActivity(), (ListView) findViewById(R.id.listview), findViewById(R.id.layout_listview_emptyview));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume brings in downloads that changed while the fragment was hidden.
		mPalmPlayManagerDownloadingAdapter.onResume();
	}

	
	@Override
	public void onStart() {
		super.onStart();
		mPalmPlayManagerDownloadingAdapter.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mPalmPlayManagerDownloadingAdapter.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mPalmPlayManagerDownloadingAdapter.onDestroy();
	}
	
	@Override
	public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
		// Actions are matched by exact string. An unmatched action is ignored.
		if (mEventMainThreadEntity.getAction().equals("telnovel.uncompress.progress")) {
			
			// The itemID extra selects which row's uncompress progress is redrawn.
			String itemID = mEventMainThreadEntity.getString("itemID");
			if (null != mPalmPlayManagerDownloadingAdapter) {
				mPalmPlayManagerDownloadingAdapter.updateUncompressProgressbar(itemID);
			}
		}else if (mEventMainThreadEntity.getAction().equals("active.uncompress.finish")) {
			if (null != mPalmPlayManagerDownloadingAdapter) {
				// A full reload is used because the finished group leaves the uncompressing state
				// and its row must be rebound.
				mPalmPlayManagerDownloadingAdapter.onResume();

			}
		}else if (mEventMainThreadEntity.getAction().equals("telnovel.uncompress.disk.space.not.enough")) {
			// Disk space exhaustion during uncompress only produces a toast here. The list is not
			// refreshed.
			ToastManager.getInstance().show(getActivity(), R.string.tips_not_enough_disk_space);
		}
		
	}

}
