package com.telnovel.palmchat.log;

import android.util.Log;

/**
 * Log wrapper of the app. Errors are always written; the other levels only while DEBUG is on.
 */
public class PalmchatLogUtils {
	public static boolean DEBUG = true;

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void println(String msg) {
		if (DEBUG) {
			System.out.println(msg);
		}
	}
}
