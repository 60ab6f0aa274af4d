package com.telnovel.palmchat.ui.activity.profile;

import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.constant.JsonConstant;
import com.fennolix.gphone.R;
import com.core.AfProfileInfo;

/**
 * Another user's profile: shows the name and afid of the profile passed in JsonConstant.KEY_PROFILE
 * (an AfProfileInfo), or only the afid of JsonConstant.KEY_AFID when no profile is passed.
 */
public class ProfileActivity extends BaseActivity {

	@Override
	public void findViews() {
		setContentView(R.layout.activity_profile);
		((TextView) findViewById(R.id.title_text)).setText(R.string.profile);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		TextView name = (TextView) findViewById(R.id.textview_name);
		TextView afid = (TextView) findViewById(R.id.textview_afid);
		AfProfileInfo profile = (AfProfileInfo) getIntent().getSerializableExtra(JsonConstant.KEY_PROFILE);
		if (profile != null) {
			name.setText(profile.name);
			afid.setText(profile.showAfid());
		} else {
			afid.setText(getIntent().getStringExtra(JsonConstant.KEY_AFID));
		}
	}
}
