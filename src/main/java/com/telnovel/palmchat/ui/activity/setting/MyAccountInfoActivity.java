package com.telnovel.palmchat.ui.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.util.CommonUtils;
import com.fennolix.gphone.R;
import com.core.AfProfileInfo;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

/**
 * "My account" screen: shows whether a phone is bound to the signed-in profile and lets the user
 * bind one. Binding sends an SMS code to the typed number, then the verification screen
 * (MyAccountInfoBindPhoneFailureActivity) checks the code and binds the phone.
 * Extras: "code" (country code with a leading "+") and "name" (country name); "state" (byte) is
 * sent as 1 by every caller.
 */
public class MyAccountInfoActivity extends BaseActivity implements View.OnClickListener, AfHttpResultListener {

	private String mCountryCode;
	private EditText mEditPhone;

	@Override
	public void findViews() {
		setContentView(R.layout.activity_my_account_info);
		((TextView) findViewById(R.id.title_text)).setText(R.string.my_account);
		mEditPhone = (EditText) findViewById(R.id.edit_phone);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.btn_update_phone_bind).setOnClickListener(this);
	}

	@Override
	public void init() {
		mCountryCode = getIntent().getStringExtra("code");
		((TextView) findViewById(R.id.tv_country)).setText(getIntent().getStringExtra("name") + " " + mCountryCode);
		AfProfileInfo profile = CacheManager.getInstance().getMyProfile();
		TextView bindState = (TextView) findViewById(R.id.bind_phone_tips);
		if (profile.is_bind_phone) {
			bindState.setText(getString(R.string.phone_bound, profile.phone_cc + " " + profile.phone));
		} else {
			bindState.setText(R.string.phone_not_bound);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.btn_update_phone_bind:
			showProgressDialog(R.string.please_wait);
			PalmchatApp.getApplication().mAfCorePalmchat.AfHttpGetRegRandom(getPhone(),
					CommonUtils.getRealCountryCode(mCountryCode), 1, null, this);
			break;
		default:
			break;
		}
	}

	private String getPhone() {
		return mEditPhone.getText().toString().trim();
	}

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
		dismissProgressDialog();
		if (code == 0) {
			// The code was sent: the verification screen takes over ("3" titles it "my account").
			Intent intent = new Intent(this, MyAccountInfoBindPhoneFailureActivity.class);
			intent.putExtra(JsonConstant.KEY_COUNTRY_CODE, mCountryCode);
			intent.putExtra(JsonConstant.KEY_PHONE, getPhone());
			intent.putExtra(JsonConstant.KEY_FLAG, false);
			intent.putExtra(JsonConstant.KEY_ACTION, "3");
			startActivity(intent);
			finish();
		} else {
			Consts.getInstance().showToast(this, code, flag, http_code);
		}
	}
}
