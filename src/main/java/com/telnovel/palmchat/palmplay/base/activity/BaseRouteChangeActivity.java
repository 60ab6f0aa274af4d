/*
 * Ties a RouteChangeReceiverManager to the activity lifecycle. The manager is created and
 * registered in onCreate, notified on each onResume, and unregistered in onDestroy. Each resume
 * also records in shared preferences that the app is no longer running in the background.
 */
package com.telnovel.palmchat.palmplay.base.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telnovel.palmchat.palmplay.manager.RouteChangeReceiverManager;
import com.telnovel.palmchat.util.SharePreferenceUtils;

public abstract class BaseRouteChangeActivity extends Activity {
	private RouteChangeReceiverManager mRouteChangeReceiverManager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRouteChangeReceiverManager=new RouteChangeReceiverManager(this);
        mRouteChangeReceiverManager.registerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharePreferenceUtils.getInstance(this).setRunningBackground(false);
        onRouteResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onRouteDestory();
    }
    
    /**
     * Public so subclasses can call or override it; the null check covers a call made before
     * onCreate has created the manager.
     */
    public void onRouteResume() {
		if (mRouteChangeReceiverManager != null) {
			mRouteChangeReceiverManager.onResume(this);
		}
	}
    
    public void onRouteDestory(){
    	if (mRouteChangeReceiverManager != null) {
    		mRouteChangeReceiverManager.unRegisterBroadcastReceiver();
		}
    }
}
