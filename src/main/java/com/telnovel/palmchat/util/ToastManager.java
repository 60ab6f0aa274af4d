package com.telnovel.palmchat.util;

import android.content.Context;
import android.widget.Toast;

import com.telnovel.palmchat.log.PalmchatLogUtils;

/**
 * Shows the app's toasts through one Toast at a time, so a new message replaces the one on
 * screen instead of queueing behind it. show() is long, showS() short. The overloads with a
 * visible flag show nothing when it is false (a page that is not on screen).
 */
public class ToastManager {
	private static ToastManager instance;
	private Toast mToast;

	public static ToastManager getInstance() {
		if (instance == null) {
			instance = new ToastManager();
		}
		return instance;
	}

	public void show(Context context, String text) {
		toast(context, text, Toast.LENGTH_LONG);
	}

	public void show(Context context, int resId) {
		toast(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public void show(Context context, boolean visible, String text) {
		if (visible) {
			show(context, text);
		}
	}

	public void show(Context context, boolean visible, int resId) {
		if (visible) {
			show(context, resId);
		}
	}

	/**
	 * As show(Context, boolean, int); tag names the caller in the log.
	 */
	public void show(Context context, boolean visible, int resId, String tag) {
		PalmchatLogUtils.i("ToastManager", tag + " visible=" + visible);
		show(context, visible, resId);
	}

	public void showS(Context context, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	public void showS(Context context, int resId) {
		toast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	private void toast(Context context, String text, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		mToast.show();
	}
}
