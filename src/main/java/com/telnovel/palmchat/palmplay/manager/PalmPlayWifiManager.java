/*
 * Answers network questions for the app through Android's ConnectivityManager, TelephonyManager
 * and WifiManager, and keeps a rough download speed. Most checks are static and read the system
 * services on each call, using the application context or a passed Context. init creates one
 * instance whose timer samples the receive byte counter every two seconds through setNetSpeed. The
 * timer stores the result in static fields that getNetSpeed reads from any thread. Two more static
 * fields, the last network change time and the last NetworkState, are only stored and returned
 * here, so other code can share them.
 */
package com.telnovel.palmchat.palmplay.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.util.NetworkState;

import java.util.Timer;
import java.util.TimerTask;

public class PalmPlayWifiManager {
	/**
	 * These are the two values getCurrentNetType can return.
	 */
	private static final String	NETTYPE_WIFI	="WIFI";
	private static final String	NETTYPE_GNET	="GNET";
	
	private static PalmPlayWifiManager	mPalmPlayWifiManager;
	/**
	 * These hold the byte counter and time of the previous sample; setNetSpeed measures the change
	 * from these and then moves them forward.
	 */
	private static long					lastTotalRxBytes = 0;
	private static long					lastTimeStamp = 0;
	/**
	 * Latest speed in bytes per second, written on the timer thread; it stays 0 until the first
	 * tick, about one second after init.
	 */
	private static long 				netSpeed;
	
	private static long					lastChangNetworkTime = 0;
	private static NetworkState 		mLastNetworkState = NetworkState.UNAVAILABLE;
	private static byte[]				lock = new byte[0];
	
	private PalmPlayWifiManager(Context mContext) {
		TimerTask task = new TimerTask() {
			public void run() {
				setNetSpeed();
			}
		};
		
		// Seeds the baseline before the timer starts, so the first sample covers only traffic
		// since construction rather than the counter's whole total.
		lastTotalRxBytes = getTotalRxBytes();
		lastTimeStamp = System.currentTimeMillis();
		new Timer().schedule(task,1000,2000); // initial delay 1 second, interval 2 second
	}
	
	/**
	 * 初始化wifimanager
	 * @param mContext
	 */
	public static void init(Context mContext)
	{
		// The unsynchronized check skips the lock once the instance exists; the second check
		// inside the lock stops two racing callers from each starting a timer.
		if(null == mPalmPlayWifiManager)
		{
			synchronized (lock) {
				if(null == mPalmPlayWifiManager)
				{
					mPalmPlayWifiManager = new PalmPlayWifiManager(mContext);
				}
			}
		}
		
	}
	/**
	 * 判斷wifi是否可用
	 */
	public static boolean checkWifiIsAvailable()
	{
		boolean bResult = false;
		
		ConnectivityManager connManager = (ConnectivityManager) PalmchatApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo  = connManager.getActiveNetworkInfo();
		
		// Only a connected active network of Wi-Fi type counts; a connected mobile network returns
		// false.
		if (networkinfo != null && networkinfo.getState()==NetworkInfo.State.CONNECTED && networkinfo.getType()==ConnectivityManager.TYPE_WIFI)
		{
			bResult = true;
		}
		
		return bResult;
	}
	
	 //判斷目前wifi或者gnet
    public static String getCurrentNetType()
    {
    	// Defaults to GNET, so the result is GNET even when neither Wi-Fi nor mobile is connected.
    	String bResult = NETTYPE_GNET;
    	
    	ConnectivityManager nectManager= (ConnectivityManager) PalmchatApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfoWIFI = nectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	NetworkInfo networkInfoGprs = nectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

    	// Wi-Fi is tested first, so it wins when both are connected.
    	if (networkInfoWIFI != null && networkInfoWIFI.getState() == NetworkInfo.State.CONNECTED) {
    		bResult = NETTYPE_WIFI;
    	}
    	else if (networkInfoGprs != null && networkInfoGprs.getState() == NetworkInfo.State.CONNECTED) {
    		bResult = NETTYPE_GNET;
    	}
    	
    	
    	return bResult;
    }
    
    /**
     * 
     * @return 網絡是否已連接
     */
    public static boolean netWorkIsConnected()
    {
    	boolean bResult = false;
    	
    	ConnectivityManager connManager = (ConnectivityManager) PalmchatApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkinfo  = connManager.getActiveNetworkInfo();
    	
    	// Any connected active network counts, whatever its type.
    	if (networkinfo != null&& networkinfo.getState()==NetworkInfo.State.CONNECTED)
    	{
    		bResult = true;
    	}
    	
    	return bResult;
    }
    
    /**
     * 設置網速
     */
    public void setNetSpeed() {
        long total = getTotalRxBytes();
        long tempLong = System.currentTimeMillis();
        // Skips the sample when the clock has not moved forward, which avoids dividing by zero;
        // the old baseline is kept, so the next tick measures over the longer span.
        if (tempLong > lastTimeStamp) {
        	// Bytes per millisecond scaled to bytes per second: 600000 bytes received over 2000 ms
        	// gives 600000*1000/2000 = 300000.
        	long speed = (total - lastTotalRxBytes) * 1000 / (tempLong - lastTimeStamp);//毫秒轉換
        	lastTimeStamp = tempLong;
        	lastTotalRxBytes = total;
        	netSpeed = speed;
        }
    }
    
    public static long getNetSpeed() {
		return netSpeed;
	}
    
    private static long getTotalRxBytes() {
		// Returns 0 when the per-UID receive counter reports UNSUPPORTED; otherwise it returns the
		// device-wide receive total, not this app's own.
		return TrafficStats.getUidRxBytes(PalmchatApp.getApplication().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
    }
    /******
     * 獲取當前連接的wifi SSID
     * 
     * @param context
     * @return
     */
    public static String getWifiConnectedSSID( Context context)
    {

    	 WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	 WifiInfo wifiinfo = wifiManager.getConnectionInfo();
    	
    	// Returns the SSID string as WifiInfo reports it, or null when no connection info is
    	// available.
    	return wifiinfo != null? wifiinfo.getSSID():null;
    }
    
    public static long getLastChangNetworkTime() {
		return lastChangNetworkTime;
	}

	public static void setLastChangNetworkTime(long lastChangNetworkTime) {
		PalmPlayWifiManager.lastChangNetworkTime = lastChangNetworkTime;
	}

	public static NetworkState getLastNetworkState() {
		return mLastNetworkState;
	}

	public static void setLastNetworkState(NetworkState lastNetworkState) {
		PalmPlayWifiManager.mLastNetworkState = lastNetworkState;
	}
    
	/**
	 * check the current network is a connected, non-roaming UMTS mobile network
	 * @param mCm
	 * @return true : connected UMTS mobile network, not roaming
	 */
	public static boolean checkGprsNetwork( Context mCm) {
		ConnectivityManager cm = (ConnectivityManager) mCm.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTm = (TelephonyManager) mCm.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();

		if (nInfo != null) {
			int networkType = nInfo.getType();
			int networkSubType = nInfo.getSubtype();
			
			// Only the UMTS subtype passes; an active mobile network of any other subtype, or one
			// that is roaming, returns false.
			if (ConnectivityManager.TYPE_MOBILE == networkType &&
					TelephonyManager.NETWORK_TYPE_UMTS == networkSubType && mTm.isNetworkRoaming() == false) {
				return nInfo.isConnected();

			}
		}

		return false;
	}
	
	public static boolean checkWifiNetwork( Context mCm) {
		ConnectivityManager cm = (ConnectivityManager) mCm.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();

		if (nInfo != null) {
			int networkType = nInfo.getType();
			
			if (ConnectivityManager.TYPE_WIFI == networkType ) {
				return nInfo.isConnected();
			}
		}

		return false;
	}
	
	/**
	 * check the current network is avilable
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean ret = false;
		ConnectivityManager mgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != mgrConn) {
			// Scans every network, not just the active one, and stops at the first one in
			// CONNECTED state; a null manager or null array yields false.
			NetworkInfo[] info = mgrConn.getAllNetworkInfo();

			if (null != info) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * check the mobile network is roaming
	 * 
	 * @param mCm
	 * @return
	 */
	public static boolean isNetworkRoaming( Context mCm) {
        boolean bIsMobile = false;
		ConnectivityManager cm = (ConnectivityManager) mCm.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo nInfo = cm.getActiveNetworkInfo();

            if (null != nInfo) {
            	bIsMobile = ((nInfo != null) && (nInfo.getType() == ConnectivityManager.TYPE_MOBILE));
            	
                TelephonyManager mTm = (TelephonyManager) mCm.getSystemService(Context.TELEPHONY_SERVICE);
               
				// True only for an active mobile network while telephony reports roaming; Wi-Fi
				// while roaming returns false.
				if (bIsMobile && mTm.isNetworkRoaming()) {
                    return true;
                }
            }
        }

        return false;
    }
}
