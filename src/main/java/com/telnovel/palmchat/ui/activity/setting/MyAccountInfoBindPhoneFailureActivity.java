/*
 * Binds a phone number to the signed-in profile, starting from a country code, phone number,
 * success flag and action passed in the launching Intent. findViews fills the screen and, when the
 * flag is false, shows the verification-code, prompt and resend sections. next checks the number
 * and, in that case, the typed code before sending the bind request, whose reply arrives in
 * AfOnResult. On success the cached profile is marked bound, written to the database on a
 * background thread, and the screen closes. The resend button opens a dialog whose left button
 * goes to MyAccountInfoActivity and whose right button asks for a new SMS code.
 */
package com.telnovel.palmchat.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.listener.OnItemClick;
import com.telnovel.palmchat.listener.ReqCodeListener;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.logic.ReadyConfigXML;
import com.telnovel.palmchat.ui.activity.login.LoginActivity;
import com.telnovel.palmchat.ui.customview.AppDialog;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.AfProfileInfo;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;
import com.core.param.AfRegInfoParam;

public class MyAccountInfoBindPhoneFailureActivity extends BaseActivity implements View.OnClickListener, OnItemClick, AfHttpResultListener, ReqCodeListener,AppDialog.OnConfirmButtonDialogListener {
	private View view;
	private String countryCode;
	private String phoneNum;
	private EditText vEditPhone;
	private EditText vEditTextCode;
	private Button vButtonNext;
	private Button vButtonResend;
	private AfPalmchat mAfCorePalmchat;
	private RelativeLayout vRelativelayoutPrompt;
	private LinearLayout vLinearlayoutVerifyCode;
	private LinearLayout vLinearLayoutResendCode;
	private TextView vTextViewCountryCode;
	private boolean isSuccess = false;
	private TextView vTitleText;
	private AfRegInfoParam mParam = new AfRegInfoParam();
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViews() {
		// Extras are read before the layout is inflated; a missing flag extra defaults to false,
		// so the code sections are made visible.
		countryCode = getIntent().getStringExtra(JsonConstant.KEY_COUNTRY_CODE);
		phoneNum = getIntent().getStringExtra(JsonConstant.KEY_PHONE);
		isSuccess = getIntent().getBooleanExtra(JsonConstant.KEY_FLAG, false);
		action = getIntent().getStringExtra(JsonConstant.KEY_ACTION);
		mAfCorePalmchat = ((PalmchatApp) getApplication()).mAfCorePalmchat;

		setContentView(R.layout.activity_myaccount_bind_failure);

		vTitleText = (TextView) findViewById(R.id.title_text);
		vTitleText.setText(getString(R.string.sign_up));
		// The title changes to my_account only when the action extra is exactly "3"; otherwise it
		// stays sign_up.
		if ("3".equals(action)) {
			vTitleText.setText(getString(R.string.my_account));
		}
		vTextViewCountryCode = (TextView) findViewById(R.id.cty_code);
		vEditPhone = (EditText) findViewById(R.id.edit_phone);
		vEditTextCode = (EditText) findViewById(R.id.edit_code);
		vButtonNext = (Button) findViewById(R.id.next_button);
		vButtonResend = (Button) findViewById(R.id.resend_button);
		vButtonNext.setOnClickListener(this);
		vButtonResend.setOnClickListener(this);
		vRelativelayoutPrompt = (RelativeLayout) findViewById(R.id.relativelayout_prompt);
		vLinearlayoutVerifyCode = (LinearLayout) findViewById(R.id.linearlayout_verify_code);
		vLinearLayoutResendCode = (LinearLayout) findViewById(R.id.linearlayout_resend_code);

		vTextViewCountryCode.setText(countryCode);
		vEditPhone.setText(phoneNum);

		// When the flag is true these sections keep their layout default visibility, and next
		// skips the code check to match.
		if (!isSuccess) {
			vRelativelayoutPrompt.setVisibility(View.VISIBLE);
			vLinearlayoutVerifyCode.setVisibility(View.VISIBLE);
			vLinearLayoutResendCode.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void init() {

	}

	/**
	 * Trimmed text from the views feeds the resend dialog, the code check and the new-code
	 * request.
	 */
	String getTextViewCountryCode() {
		return vTextViewCountryCode.getText().toString().trim();
	}

	String getEditTextPhone() {
		return vEditPhone.getText().toString().trim();
	}

	String getEditTextRandomCode() {
		return vEditTextCode.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
			next();
			break;
		case R.id.resend_button:
			resend();
			break;

		default:
			break;
		}
	}

	private void resend() {
		AppDialog appDialog = new AppDialog(context);
		appDialog.createResendRandomCodeDialog(context, getString(R.string.text_random_promt), this, getTextViewCountryCode(), getEditTextPhone());
		appDialog.show();
	}

	private void next() {
		// Validation uses the countryCode and phoneNum fields, not the edit box. The length must
		// be 6 to 16 characters, so a 5-digit number gets invalid_number and an 11-digit one
		// passes.
		if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phoneNum) && (phoneNum.length() > 5 && phoneNum.length() <= 16)) {
			if (!isSuccess) {
				if (TextUtils.isEmpty(getEditTextRandomCode())) {
					ToastManager.getInstance().show(this, R.string.verification_code_not_empty);
					return;
				} else {
					String sendContent = SharePreferenceUtils.getInstance(context).getSendContent();
					// The typed code is put into the recovery_verify template in place of its
					// placeholder. The stored send content must contain that whole string, so an
					// empty stored value always fails with verification_code_not_correct.
					String inputContent = CommonUtils.replace("{$targetSMSRandomCode}", getEditTextRandomCode(), getString(R.string.recovery_verify));
					PalmchatLogUtils.println("next  verification code check");
					if (TextUtils.isEmpty(sendContent) || !sendContent.contains(inputContent)) {
						ToastManager.getInstance().show(this, R.string.verification_code_not_correct);
						return;
					}
				}
			}
			// The progress dialog shown here is dismissed on every path through AfOnResult.
			CommonUtils.closeSoftKeyBoard(vEditPhone);
			showProgressDialog(R.string.please_wait);
			toBindPhone();
		} else {
			ToastManager.getInstance().show(context, R.string.invalid_number);
		}

	}

	private int toBindPhone() {
		// The handle is kept in mHandler. Flag 26 is the same value AfOnResult matches to treat
		// the reply as the bind result. The afId comes from the cached profile.
		mHandler = mAfCorePalmchat.AfHttpAccountOpr(26, phoneNum, CommonUtils.getRealCountryCode(countryCode), CacheManager.getInstance().getMyProfile().afId, null, null, 0, this);
		return mHandler;
	}

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {

		System.out.println("ywp: AfOnResult: code  = " + code);

		// A nonzero code dismisses the progress dialog and shows a toast built from code, flag and
		// HTTP status. A zero code with any flag other than 26 only dismisses the dialog.
		if (code == 0) {
			switch (flag) {
			case 26:
				new ReadyConfigXML().saveReadyInt("set_bp_succ");
				dismissProgressDialog();
				// The profile is changed and put back into the cache before updateProfileToDB
				// runs. The database write reads from the cache, so it includes the new phone
				// fields.
				AfProfileInfo mInfo = CacheManager.getInstance().getMyProfile();
				mInfo.is_bind_phone = true;
				mInfo.phone = phoneNum;
				mInfo.phone_cc = countryCode;
				CacheManager.getInstance().setMyProfile(mInfo);
				updateProfileToDB();
				new ReadyConfigXML().saveReadyInt("w_code_succ");// 设置绑定手机成功
				finish();
				break;

			default:
				dismissProgressDialog();
				break;
			}
		} else {
			dismissProgressDialog();
			Consts.getInstance().showToast(MyAccountInfoBindPhoneFailureActivity.this, code, flag, http_code);
		}
	}

	private void updateProfileToDB() {
		AfProfileInfo myAfProfileInfo = CacheManager.getInstance().getMyProfile();
		// An empty afId skips the database write. The thread reads the profile from the cache when
		// it runs, not when it is created.
		if (!CommonUtils.isEmpty(myAfProfileInfo.afId)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int msg_id = mAfCorePalmchat.AfDbProfileSaveOrUpdate(2, CacheManager.getInstance().getMyProfile());
					PalmchatLogUtils.println("PalmchatApp  msg_id  " + msg_id);
				}
			}).start();
		}
	}

	private void login(String afid, String pass, String userdata) {
		mAfCorePalmchat.AfHttpLogin(afid, pass, CommonUtils.getRealCountryCode(countryCode), (byte) (2), userdata, this);
	}

	private void toLogin() {
		dismissProgressDialog();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("mode", 2);
		intent.putExtra(JsonConstant.KEY_PHONE, phoneNum);
		intent.putExtra("is_show_phone_number", true);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the screen can only be left by a successful bind or the
		// dialog's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void reqCode(int code, int flag) {

	}

	@Override
	public void onItemClick(int item) {

	}

	@Override
	public void onLeftButtonClick() {
		Intent it = new Intent();
		it.setClass(this, MyAccountInfoActivity.class);
		it.putExtra("state", (byte) 1);
		// This local variable hides the countryCode field. The OS country code gets a "+" prefix,
		// so "234" is passed as "+234".
		String countryCode = PalmchatApp.getOsInfo().getCountryCode();
		countryCode = "+" + countryCode;
		String country = PalmchatApp.getOsInfo().getCountry(context);
		it.putExtra("code", countryCode);
		it.putExtra("name", country);
		startActivity(it);
		finish();
	}

	@Override
	public void onRightButtonClick() {
		// The reply to the code request also reaches AfOnResult, which dismisses this dialog on a
		// nonzero code or on a flag other than 26.
		showProgressDialog(R.string.please_wait);
		getRamdomSmsCode();
	}

	private void getRamdomSmsCode() {
		// phoneNum is replaced with the edited number, so a later next validates and binds that
		// number; countryCode is not updated here.
		phoneNum = getEditTextPhone();
		mAfCorePalmchat.AfHttpGetRegRandom(getEditTextPhone(), CommonUtils.getRealCountryCode(getTextViewCountryCode()), 1, null, this);

	}

}
