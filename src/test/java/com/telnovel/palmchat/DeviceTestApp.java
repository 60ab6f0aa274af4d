package com.telnovel.palmchat;

import android.provider.Settings;

/**
 * The app under Robolectric: the device gets the Android id a real device has before the app
 * starts (PhoneDeviceInfo derives the device id from it).
 */
public class DeviceTestApp extends PalmchatApp {

	@Override
	public void onCreate() {
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
		super.onCreate();
	}
}
