package com.telnovel.palmchat.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnovel.palmchat.PalmchatApp;

/**
 * Usage statistics: counts how often each event key happened, in the "ready_config" preferences.
 */
public class ReadyConfigXML {
	private static final String PREFS_NAME = "ready_config";

	/**
	 * Adds one to the counter of the event key.
	 */
	public void saveReadyInt(String key) {
		SharedPreferences sp = PalmchatApp.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
	}
}
