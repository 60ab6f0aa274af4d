package com.telnovel.palmchat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnovel.palmchat.MyActivityManager;
import com.telnovel.palmchat.palmplay.PalmPlayOfflineMainActivity;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;

/**
 * Start screen (MAIN/LAUNCHER). It reads the route from the Wi-Fi SSID and opens the offline main
 * screen on a bus-router route, otherwise the online main screen, then finishes.
 */
public class LaunchActivity extends Activity {

	/** Sent by RouteChangeReceiverManager: every other open screen is closed first. */
	private static final String KEY_IS_POP_ALL = "KEY_IS_POP_ALL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra(KEY_IS_POP_ALL, false)) {
			MyActivityManager.getScreenManager().popAllActivityExceptOne(LaunchActivity.class);
		}
		// Any "Palmchat-", "Palmchat_" or "Palmchat_Bus" SSID counts as the offline route.
		PalmPlayRouteManager.resetRoute(this);
		if (PalmPlayRouteManager.isOffline()) {
			startActivity(new Intent(this, PalmPlayOfflineMainActivity.class));
		} else {
			startActivity(new Intent(this, MainTab.class));
		}
		finish();
	}
}
