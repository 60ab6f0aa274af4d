package com.telnovel.palmchat.ui.activity.profile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.ui.activity.login.LoginActivity;
import com.telnovel.palmchat.ui.activity.setting.MyAccountInfoActivity;
import com.telnovel.palmchat.ui.activity.social.ActivityPermission;
import com.telnovel.palmchat.ui.activity.social.LookAroundSetPhoneActivity;
import com.telnovel.palmchat.ui.activity.social.PrivacyOptionsActivity;
import com.fennolix.gphone.R;
import com.core.AfProfileInfo;
import com.core.cache.CacheManager;

/**
 * The signed-in user's own profile (name and afid from CacheManager.getMyProfile()) with the
 * entries to the settings screens: broadcast permission, privacy options, look-around phone and
 * my account, and to the sign-in screen (signing in with another account or signing up).
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void findViews() {
		setContentView(R.layout.activity_my_profile);
		((TextView) findViewById(R.id.title_text)).setText(R.string.profile);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.btn_bc_permission).setOnClickListener(this);
		findViewById(R.id.btn_privacy_options).setOnClickListener(this);
		findViewById(R.id.btn_set_phone).setOnClickListener(this);
		findViewById(R.id.btn_my_account).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every return, since the settings screens change the cached profile.
		AfProfileInfo profile = CacheManager.getInstance().getMyProfile();
		((TextView) findViewById(R.id.textview_name)).setText(profile.name);
		((TextView) findViewById(R.id.textview_afid)).setText(profile.showAfid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.btn_bc_permission:
			startActivity(new Intent(this, ActivityPermission.class));
			break;
		case R.id.btn_privacy_options:
			startActivity(new Intent(this, PrivacyOptionsActivity.class));
			break;
		case R.id.btn_set_phone:
			startActivity(new Intent(this, LookAroundSetPhoneActivity.class));
			break;
		case R.id.btn_my_account:
			// The same extras as the other senders of the account screen.
			Intent intent = new Intent(this, MyAccountInfoActivity.class);
			intent.putExtra("state", (byte) 1);
			intent.putExtra("code", "+" + PalmchatApp.getOsInfo().getCountryCode());
			intent.putExtra("name", PalmchatApp.getOsInfo().getCountry(this));
			startActivity(intent);
			break;
		case R.id.btn_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		default:
			break;
		}
	}
}
