package com.telnovel.palmchat.util;

/**
 * Kind of the active network connection, as NetWorkUtil classifies it.
 */
public enum NetworkState {
	WIFI,
	/** 2G mobile data (GPRS, EDGE, CDMA 1x). */
	NET_2G,
	/** 2G mobile data through a WAP gateway APN. */
	NET_2G_WAP,
	/** 3G or faster mobile data. */
	NET_3G,
	UNAVAILABLE
}
