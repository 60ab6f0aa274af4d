package com.telnovel.palmchat.util;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.core.AfMessageInfo;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Small helpers shared by the app's screens: sizes, text, keyboard, notifications.
 */
public class CommonUtils {
	/**
	 * Notification ids of the new-message and the network-unavailable notices.
	 */
	private static final int NOTIFICATION_ID_MESSAGE = 1;
	private static final int NOTIFICATION_ID_NET_UNAVAILABLE = 2;

	/**
	 * Rounds to the nearest pixel, e.g. 10dp at density 1.5 gives 15.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * True when the shared external storage is mounted and writable.
	 */
	public static boolean isHasSDCard() {
		return PalmPlayCommonUtils.isHasSDCard();
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * Replaces a placeholder such as "{$targetName}" in a text. Callers pass the three strings in
	 * either order, (text, placeholder, value) or (placeholder, value, text): the argument that
	 * is a whole placeholder tells which. The text comes back unchanged when it or the value is
	 * empty.
	 */
	public static String replace(String first, String second, String third) {
		String text = first, placeholder = second, value = third;
		if (isPlaceholder(first) && !isPlaceholder(second)) {
			placeholder = first;
			value = second;
			text = third;
		}
		return PalmPlayCommonUtils.replace(text, placeholder, value);
	}

	private static boolean isPlaceholder(String s) {
		return s != null && s.startsWith("{$") && s.endsWith("}") && s.indexOf('}') == s.length() - 1;
	}

	public static void closeSoftKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Country calling code without its leading "+".
	 */
	public static String getRealCountryCode(String countryCode) {
		return countryCode == null ? null : countryCode.replace("+", "").trim();
	}

	/**
	 * Groups thousands with commas, e.g. 1234567 gives "1,234,567".
	 */
	public static String getMicrometerData(long number) {
		return NumberFormat.getIntegerInstance(Locale.US).format(number);
	}

	/**
	 * Puts the message at the head of the list, dropping the older copy with the same id.
	 */
	public static void getRealList(ArrayList<AfMessageInfo> list, AfMessageInfo msg) {
		if (msg == null) {
			return;
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i)._id == msg._id) {
				list.remove(i);
			}
		}
		list.add(0, msg);
	}

	public static void cancelAllNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * Cancels the new-message notification.
	 */
	public static void cancelNoticefacation(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID_MESSAGE);
	}

	/**
	 * Cancels the network-unavailable notification.
	 */
	public static void cancelNetUnavailableNoticefacation() {
		Context context = PalmchatApp.getApplication();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID_NET_UNAVAILABLE);
	}
}
