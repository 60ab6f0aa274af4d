package com.telnovel.palmchat.palmplay.activity.offline;

import android.os.Bundle;
import android.view.View;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.fennolix.gphone.R;

/**
 * Help page of the offline member (VIP) service, opened from the member popup of the offline main
 * screen: what membership gives and how to activate it with a member card. No extras.
 */
public class PalmPlayOfflineMemberHelpActivity extends PalmPlayBaseEventBusFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmplay_offline_member_help);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
