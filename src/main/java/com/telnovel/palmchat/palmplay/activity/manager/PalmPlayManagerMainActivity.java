/*
 * Root screen of the manager section. It sets the common root layout and places a new
 * PalmPlayManagerMainFragment into its content frame each time onCreate runs.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.os.Bundle;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.fennolix.gphone.R;

/**
 * 我的管理 -- 根Activity
 */
public class PalmPlayManagerMainActivity extends PalmPlayBaseEventBusFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmplay_common_root);
		replaceFragment(R.id.framelayout_content, new PalmPlayManagerMainFragment());
	}

}
