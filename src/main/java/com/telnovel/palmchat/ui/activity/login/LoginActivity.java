package com.telnovel.palmchat.ui.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.listener.OnItemClick;
import com.telnovel.palmchat.ui.activity.MainTab;
import com.telnovel.palmchat.ui.activity.setting.MyAccountInfoBindPhoneFailureActivity;
import com.telnovel.palmchat.ui.customview.SignUpDialog;
import com.fennolix.gphone.R;
import com.core.AfProfileInfo;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

/**
 * Sign-in screen: account and password are sent with AfHttpLogin. Its "sign up" button opens
 * SignUpDialog; signing up by phone sends an SMS code to the typed number and continues on the
 * verification screen.
 * Extras: "mode" (int, the login type passed to the core), JsonConstant.KEY_PHONE and
 * "is_show_phone_number" (boolean, prefill the account field with that phone).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, OnItemClick, AfHttpResultListener {

	/** user_data of the two requests, so their answers are told apart. */
	private static final String USER_DATA_LOGIN = "login";
	private static final String USER_DATA_SIGN_UP = "sign_up";

	private EditText mEditAccount;
	private EditText mEditPassword;
	private int mMode;

	@Override
	public void findViews() {
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.title_text)).setText(R.string.sign_in);
		mEditAccount = (EditText) findViewById(R.id.edit_account);
		mEditPassword = (EditText) findViewById(R.id.edit_password);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_sign_up).setOnClickListener(this);
	}

	@Override
	public void init() {
		mMode = getIntent().getIntExtra("mode", 0);
		if (getIntent().getBooleanExtra("is_show_phone_number", false)) {
			mEditAccount.setText(getIntent().getStringExtra(JsonConstant.KEY_PHONE));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_sign_up:
			SignUpDialog signUpDialog = new SignUpDialog(this, 1);
			signUpDialog.setItemClick(this);
			signUpDialog.show();
			break;
		default:
			break;
		}
	}

	private String getAccount() {
		return mEditAccount.getText().toString().trim();
	}

	private void login() {
		showProgressDialog(R.string.please_wait);
		PalmchatApp.getApplication().mAfCorePalmchat.AfHttpLogin(getAccount(), mEditPassword.getText().toString().trim(),
				PalmchatApp.getOsInfo().getCountryCode(), (byte) mMode, USER_DATA_LOGIN, this);
	}

	/**
	 * SignUpDialog answer: the phone choice sends an SMS code to the typed number; cancel does
	 * nothing.
	 */
	@Override
	public void onItemClick(int item) {
		if (item == SignUpDialog.BTN_PHONE_NUMBER) {
			showProgressDialog(R.string.please_wait);
			PalmchatApp.getApplication().mAfCorePalmchat.AfHttpGetRegRandom(getAccount(),
					PalmchatApp.getOsInfo().getCountryCode(), 1, USER_DATA_SIGN_UP, this);
		}
	}

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
		dismissProgressDialog();
		if (code != 0) {
			Consts.getInstance().showToast(this, code, flag, http_code);
			return;
		}
		if (USER_DATA_LOGIN.equals(user_data)) {
			if (result instanceof AfProfileInfo) {
				CacheManager.getInstance().setMyProfile((AfProfileInfo) result);
			}
			startActivity(new Intent(this, MainTab.class));
			finish();
		} else if (USER_DATA_SIGN_UP.equals(user_data)) {
			// The code is on its way; the verification screen checks it and binds the phone.
			Intent intent = new Intent(this, MyAccountInfoBindPhoneFailureActivity.class);
			intent.putExtra(JsonConstant.KEY_COUNTRY_CODE, "+" + PalmchatApp.getOsInfo().getCountryCode());
			intent.putExtra(JsonConstant.KEY_PHONE, getAccount());
			intent.putExtra(JsonConstant.KEY_FLAG, false);
			startActivity(intent);
		}
	}
}
