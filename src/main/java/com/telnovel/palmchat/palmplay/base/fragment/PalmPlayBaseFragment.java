/*
 * Ties event-bus registration to the fragment lifecycle: onCreate logs and calls the subclass's
 * registerEventBus, and onDestroy calls unregisterEventBus after the superclass teardown, while
 * onEventMainThread does nothing unless overridden.
 */
package com.telnovel.palmchat.palmplay.base.fragment;

import android.os.Bundle;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;

public abstract class PalmPlayBaseFragment extends BaseFragment {

	/**
	 * Set from the runtime class, so log lines name the concrete subclass rather than this base
	 * class.
	 */
	public String TAG = this.getClass().getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 PalmchatLogUtils.e(TAG, TAG+" onCreate()");
		 registerEventBus();
	}
	
   @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public abstract void registerEventBus();
	public abstract void unregisterEventBus();
	
	public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
        

    }
	
	@Override
	public void requestedOrientation() {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterEventBus();
	}

}
