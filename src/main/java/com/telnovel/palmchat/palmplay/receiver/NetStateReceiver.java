/*
 * Reacts to connectivity changes. When a network comes up, it decides whether the app must restart
 * because it moved between an ordinary network and one of the offline, hotspot or bus-hotspot
 * Wi-Fi networks recognised by PalmPlayRouteManager. If so, it broadcasts a restart intent. On
 * Wi-Fi it clears GPRS download consent and resumes downloads, and on losing all networks it
 * pauses downloads. Each check ends by saving the current NetworkState in PalmPlayWifiManager, and
 * the next check compares against that saved state. After the check, a connected network also
 * triggers a test for whether to show the GPRS download tip.
 */
package com.telnovel.palmchat.palmplay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.List;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayNetworkDownloadStateManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayWifiManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.util.NetWorkUtil;
import com.telnovel.palmchat.util.NetworkState;
import com.telnovel.palmchat.util.SharePreferenceUtils;

/**监听网络状态变化广播
 * 
 *
 */
public class NetStateReceiver extends BroadcastReceiver {
	private static NetStateReceiver mNetStateReceiver;
	/**
	 * 网络变化后重启的广播action
	 */
	public static final String NETWORK_CHANGED_RESTART_ACTION = "network.changed.application.restart";
	public static final String NETWORK_CHANGED_RESTART_TIME = "restart.time";
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (!TextUtils.isEmpty(action) && ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) { //网络状态改变

			// Runs on every connectivity broadcast, connected or not, so the pause-on-loss branch
			// and the saved network state are always updated.
			checkNetWork(context);
			
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) { //已连接网络
				checkGPRSDownloadState(context);
			}

		}

	}
	/**
	 * gprs网络下检查是否需要显示下载提示
	 */
	private void checkGPRSDownloadState(Context context) {

		//未同意gprs下载，online配置获取完成 gprs网络中 发广播到 mainTab 显示
		if(!PalmPlayNetworkDownloadStateManager.getInstance().isAgreeGPRSDownload()
				&& PalmPlayNetworkDownloadStateManager.getInstance().isOnlineMainCreateFinish() 
				&& NetStateReceiver.isGPRSNetwork(context)){

			// Sends the tip at most once per call: the loop stops at the first downloading entry
			// with isWifiLostPause set, and a null or empty list sends nothing.
			List<FileDownloadInfo> listDownloading = DownloadManager.getInstance().getShadowDownloadingInfoList();
			if(listDownloading != null && listDownloading.size() > 0){

				for(FileDownloadInfo info : listDownloading){

					if(info != null){

						if(info.isWifiLostPause) { //有wifi切换到2g时被暂停的，正在下载的，需要显示提示

							PalmPlayNetworkDownloadStateManager.getInstance().sendBroadcastGPRSDownloadTip();
							break;
						}
					}
				}
			}
		}
	}

	public static void checkNetWork(Context context){

		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

		if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
			String SSID = PalmPlayWifiManager.getWifiConnectedSSID(context);

			boolean isNeedRestart = false;

			boolean isOfflineWifi = PalmPlayRouteManager.isOfflineNetWork(SSID);
			boolean isHotspotWifi = PalmPlayRouteManager.isHotspotNetWork(SSID);
			boolean isHotspotForBusWifi = PalmPlayRouteManager.isHotspotBusNewWork(SSID);

			// Restart table, traced on the branches below. From online mode, moving to any special
			// Wi-Fi restarts. From bus-hotspot mode, any special Wi-Fi that is not a bus hotspot
			// restarts. From plain hotspot mode, bus-hotspot or offline Wi-Fi restarts. From plain
			// offline mode, only hotspot Wi-Fi restarts. Example: in plain offline mode, joining
			// another offline Wi-Fi gives isNeedRestart false.
			if(isOfflineWifi || isHotspotWifi || isHotspotForBusWifi){

				if(!PalmPlayRouteManager.isOffline()){ //上一次不是离线，从网上切到离线就需要重启
					isNeedRestart = true;
				}else{ //上一次是离线

					if(PalmPlayRouteManager.isHotspot()){ //上一次就是热点
						if(PalmPlayRouteManager.isHotspotBus()){ //动态机制公交wifi

							if(!isHotspotForBusWifi){ //当前不是公交热点 需要重启
								isNeedRestart = true;
							}
						}else{ //非动态机制热点

							if(isHotspotForBusWifi || isOfflineWifi){
								isNeedRestart = true;
							}
						}
					}else{

						if(isHotspotWifi){
							isNeedRestart = true;
						}

					}
				}

			}else{

				// Any network that is not a special Wi-Fi, including mobile data, restarts the app
				// if it was in offline mode.
				if(PalmPlayRouteManager.isOffline()){ //离线切到网上 需要重启
					isNeedRestart = true;
				}
			}

			// The time saved here and the time that sendBroadcastRestart puts in the intent are
			// read separately, so they can differ by a few milliseconds.
			long curTime = System.currentTimeMillis();
			if(isNeedRestart){

				PalmPlayWifiManager.setLastChangNetworkTime(curTime);
				sendBroadcastRestart();
			}

			// Any Wi-Fi, special or ordinary, resets consent, so GPRS downloading must be agreed
			// to again after the next switch to mobile data.
			if(NetStateReceiver.isWifiNetwork(context)){ //只要有wifi 就置下载为未同意状态
				PalmPlayNetworkDownloadStateManager.getInstance().setIsAgreeGPRSDownload(false); 
				
				DownloadManager.getInstance().networkConnectedStartdownload();
			}


		}else { //无网络连接
			
			// Pauses only on the change into no network: if the saved state is already
			// UNAVAILABLE, repeated broadcasts do nothing here.
			if(PalmPlayWifiManager.getLastNetworkState() != NetworkState.UNAVAILABLE){
				
				DownloadManager.getInstance().networkLostPausedownload();
			}
		}

		// Saved on both branches, so this becomes the baseline that the next call's UNAVAILABLE
		// check compares against.
		NetworkState netWorkState = NetWorkUtil.getNetworkState(context);

		PalmPlayWifiManager.setLastNetworkState(netWorkState);
	}

	public static boolean isGPRSNetwork(Context context){

		boolean isGPRS = false;

		NetworkState mNetworkState = NetWorkUtil.getNetworkState(context);

		// The null check matters because a switch on a null enum throws NullPointerException. 2G,
		// 2G WAP and 3G count as GPRS, while Wi-Fi, unavailable and any other value do not.
		if(mNetworkState != null){
			switch(mNetworkState){

			case WIFI:  

				isGPRS = false;
				break;	    

			case NET_2G:  

				isGPRS = true;

				break;
			case NET_2G_WAP:  

				isGPRS = true;
				break;
			case NET_3G:  

				isGPRS = true;
				break;
			case UNAVAILABLE:  

				isGPRS = false;
				break;
			default:

				isGPRS = false;
				break;
			}
		}

		return isGPRS;
	}
	public static boolean isWifiNetwork(Context context){

		boolean isWifi = false;

		NetworkState mNetworkState = NetWorkUtil.getNetworkState(context);
		// Only the WIFI state returns true, and a null state returns false.
		if(mNetworkState != null){
			switch(mNetworkState){

			case WIFI:  

				isWifi = true;
				break;	    

			default:

				break;
			}
		}

		return isWifi;
	}

	/**
	 * 不能发现静态配置，离线
	 */
	public static boolean isOfflineWithNoSetState(Context context){

		String SSID = PalmPlayWifiManager.getWifiConnectedSSID(context);

		return isOfflineWithNoSetState(SSID);
	}
	/**
	 * 不能发现静态配置，离线
	 */
	public static boolean isOfflineWithNoSetState(String wifiInfoSSID){

		// True when the SSID matches any of the three special Wi-Fi kinds. Unlike checkNetWork, it
		// does not consult the stored route mode.
		boolean isOfflineNo = false;

		boolean isOfflineWifi = PalmPlayRouteManager.isOfflineNetWork(wifiInfoSSID);
		boolean isHotspotWifi = PalmPlayRouteManager.isHotspotNetWork(wifiInfoSSID);
		boolean isHotspotForBusWifi = PalmPlayRouteManager.isHotspotBusNewWork(wifiInfoSSID);

		if(isOfflineWifi || isHotspotWifi || isHotspotForBusWifi){

			isOfflineNo = true;

		}

		return isOfflineNo;
	}

	public static void sendBroadcastRestart(){

		// The action is the app's package name followed by the constant, the same string
		// RouteChangeReceiver registers for. The extra and the preference both receive the same
		// curTime value.
		Intent intent = new Intent(PhoneDeviceInfo.getaMyPackageName()  + NETWORK_CHANGED_RESTART_ACTION);
		long curTime = System.currentTimeMillis();
		intent.putExtra(NETWORK_CHANGED_RESTART_TIME, curTime); 
		SharePreferenceUtils.getInstance(PalmchatApp.getApplication()).setRouteChangeCurrentTimeMillis(curTime);
		PalmchatApp.getApplication().sendBroadcast(intent);      
	}

	public static void registerReceiver(Context ctx) {
		// The instance is created lazily and reused, so unregisterReceiver removes the same object
		// that was registered.
		if(mNetStateReceiver == null){
			mNetStateReceiver = new NetStateReceiver();
		}
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		ctx.registerReceiver(mNetStateReceiver, filter);
	}

	public static void unregisterReceiver(Context ctx) {
		if(mNetStateReceiver != null){
			ctx.unregisterReceiver(mNetStateReceiver);
		}
	}

}
