/*
 * Belongs to one Activity and turns app-wide broadcasts into actions for it. A restart broadcast
 * from NetStateReceiver is passed to the OnRouteChangeListener with its timestamp. Closing system
 * dialogs with the home or recent-apps reason marks the app as running in the background. When the
 * owner is MainTab, the GPRS download tip and resume-download broadcasts open
 * PalmPlayGPRSDownloadTipsActivity. registerReceiver and unregisterReceiver are guarded by the
 * isRegister flag, so a repeated call does nothing.
 */
package com.telnovel.palmchat.palmplay.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.telnovel.palmchat.MyActivityManager;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.activity.PalmPlayGPRSDownloadTipsActivity;
import com.telnovel.palmchat.palmplay.manager.PalmPlayNetworkDownloadStateManager;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.ui.activity.MainTab;
import com.telnovel.palmchat.util.SharePreferenceUtils;

/**接收网络变化 发送当前活动的回调
 * 
 *
 */
public class RouteChangeReceiver extends BroadcastReceiver {
	/**
	 * These are the "reason" extra key and values compared against when
	 * ACTION_CLOSE_SYSTEM_DIALOGS arrives.
	 */
	private final static String SYSTEM_HOME_KEY = "homekey";
	private final static String SYSTEM_HOME_KEY_LONG = "recentapps";
	private final static String SYSTEM_REASON = "reason";
	
	private Activity mActivity;
	private OnRouteChangeListener mOnRouteChangeListener;
	/**
	 * Set only after a successful registerReceiver call and cleared by unregisterReceiver, so
	 * neither call is repeated on the same Activity.
	 */
	private boolean isRegister = false;

	public RouteChangeReceiver(Activity activity, OnRouteChangeListener listener){
		this.mActivity = activity;
		mOnRouteChangeListener = listener;
	}
	
	@Override
	public void onReceive(android.content.Context context, Intent intent) {
		
		if(intent != null){

			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				//接收网络变化 发送当前活动的回调
				if(action.equals(PhoneDeviceInfo.getaMyPackageName() + NetStateReceiver.NETWORK_CHANGED_RESTART_ACTION)){

					if(mOnRouteChangeListener != null){
						// Falls back to the current time when the intent has no restart-time
						// extra.
						long currentMillis = System.currentTimeMillis();
						if(intent != null) 
							currentMillis = intent.getLongExtra(NetStateReceiver.NETWORK_CHANGED_RESTART_TIME, currentMillis);
						mOnRouteChangeListener.onRouteChange(currentMillis);
					}
				}else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
					String reason = intent.getStringExtra(SYSTEM_REASON);
					// A short press and a long press set the same flag, and other reasons leave it
					// unchanged.
					if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        //表示按了home键,程序到了后台
						SharePreferenceUtils.getInstance(context).setRunningBackground(true);
                    } else if (TextUtils.equals(reason,SYSTEM_HOME_KEY_LONG)) {
                        //表示长按home键
                    	SharePreferenceUtils.getInstance(context).setRunningBackground(true);
                    }
				}
				else if(action.equals(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_STATUS_CHANGE_GRPS_DOWNLOAD_TIP)){ 
					
					if(mActivity != null && !mActivity.isFinishing()){ 
						
						if(mActivity instanceof MainTab){ //前台是首页
							
                    		long currentMillis = System.currentTimeMillis();
                    		if(intent != null) 
                    			currentMillis = intent.getLongExtra(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_STATUS_CHANGE_GRPS_DOWNLOAD_TIP, currentMillis);
                    		
                    		// The tip opens only when the intent's timestamp equals the one stored
                    		// in the manager. The stored value is then replaced with the current
                    		// time, so a second delivery of the same broadcast no longer matches.
                    		if (currentMillis == PalmPlayNetworkDownloadStateManager.getInstance().getGPRSDownloadTipCurrentTimeMillis()) {
                    			
                    			PalmPlayNetworkDownloadStateManager.getInstance().setGPRSDownloadTipCurrentTimeMillis(System.currentTimeMillis());
                    			// The tip is not opened again if PalmPlayGPRSDownloadTipsActivity
                    			// is already the current activity.
                    			if(PalmchatApp.getCurActivity() == null || !(PalmchatApp.getCurActivity() instanceof PalmPlayGPRSDownloadTipsActivity)){
	    							MyActivityManager.getScreenManager().popActivityWithRouteChange(PalmPlayGPRSDownloadTipsActivity.class);
	    							ActivityUtility.switchTo(mActivity, PalmPlayGPRSDownloadTipsActivity.class, ActivityUtility.Params.build().put("action",action));
	    						}
							}
                    		
						}
						
					}
					
				}
				else if(action.equals(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD)){ 
					
					if(mActivity != null && !mActivity.isFinishing()){ 
						
						if(mActivity instanceof MainTab){ //前台是首页
							
							String itemID = intent.getStringExtra(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD);
							
							// A missing or empty item ID shows nothing. Unlike the tip branch,
							// there is no timestamp or current-activity check here.
							if(!TextUtils.isEmpty(itemID)){ //不为空 弹提示框
								
								MyActivityManager.getScreenManager().popActivityWithRouteChange(PalmPlayGPRSDownloadTipsActivity.class);
								ActivityUtility.switchTo(mActivity, PalmPlayGPRSDownloadTipsActivity.class, ActivityUtility.Params.build().put("action",action).put(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD,itemID));
							}
						}
					}
				}
			}

		}
	};

	public boolean isRegister(){
		return isRegister;
	}
	
	public void registerReceiver(){
		
		// Registration is skipped if already registered or if the owning Activity is missing or
		// finishing.
		if(!isRegister && mActivity != null && !mActivity.isFinishing()){
			IntentFilter filter = new IntentFilter();
			filter.addAction(PhoneDeviceInfo.getaMyPackageName() + NetStateReceiver.NETWORK_CHANGED_RESTART_ACTION);
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			// Only MainTab subscribes to the two download actions, so in other activities those
			// branches of onReceive never run.
			if(mActivity instanceof MainTab){
				filter.addAction(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_STATUS_CHANGE_GRPS_DOWNLOAD_TIP);
				filter.addAction(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD);
			}
			mActivity.registerReceiver(this, filter);
			
			isRegister = true;
			
			PalmchatLogUtils.e(mActivity.getClass().getSimpleName(), "registerReceiver ==> RouteChangeReceiver");
		}
	};

	public void unregisterReceiver(){
		
		if(isRegister && mActivity != null){
			
			// Any exception from unregistering is logged, and isRegister is still cleared
			// afterwards.
			try {
				mActivity.unregisterReceiver(this);
			} catch (Exception e) {
				PalmchatLogUtils.e("TELNOVEL", e.toString());
			}

			isRegister = false;
			
			PalmchatLogUtils.e(mActivity.getClass().getSimpleName(), "unregisterReceiver ==> RouteChangeReceiver");
		}
	}

	public interface OnRouteChangeListener{
		void onRouteChange(long currentTimeMillis);
	}
}
