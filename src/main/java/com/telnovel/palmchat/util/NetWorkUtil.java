/*
 * Maps the active connection to a NetworkState: none or not connected gives UNAVAILABLE, Wi-Fi
 * gives WIFI, the listed 2G subtypes give NET_2G or NET_2G_WAP, and every other connection NET_3G.
 */
package com.telnovel.palmchat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Classifies the active network connection into a NetworkState.
 */
public class NetWorkUtil {

	public static NetworkState getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkState.UNAVAILABLE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkState.WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			// A "wap" anywhere in the APN name, in any case, picks NET_2G_WAP.
			String apn = info.getExtraInfo();
			if (apn != null && apn.toLowerCase(Locale.US).contains("wap")) {
				return NetworkState.NET_2G_WAP;
			}
			return NetworkState.NET_2G;
		// Unknown subtypes and non-Wi-Fi, non-mobile types land here too.
		default:
			return NetworkState.NET_3G;
		}
	}
}
