/*
 * Dialog-styled form for activating membership with a card account and password. OK first checks
 * the network, then validates lengths (account 8 to 12, password 5 to 8 characters). Only when
 * PalmPlayRouteManager reports offline does it show a blocking progress dialog and send the
 * request through PalmPlayOfflineNetworkClient with the action
 * "IndividualCenterActivity.bus.recharge". The result returns as an event with that action: on
 * failure a toast is shown and the form stays open. On success the granted time is turned into
 * hours, written through TimeUtil and announced in a toast, and the activity finishes with
 * RESULT_OK.
 */
package com.telnovel.palmchat.palmplay.activity.offline;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.SmsRechargeInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.EmojiInputFilter;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.SpaceInputFilter;
import com.telnovel.palmchat.palmplay.utils.TimeUtil;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.Consts;
import com.google.gson.Gson;

public class PalmPlayOfflineMemberRechargeActivity extends PalmPlayBaseEventBusFragmentActivity {

	private CheckBox mHidePwdCheckBox;
	private EditText mAccountEdit;
	private EditText mPasswordEdit;
	private Button mOKBtn;
	private Button mCancelBtn;
	private ProgressDialog mProgressDialog;

	@Override
	public void initTheme() {
		setTheme(R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmplay_offline_member_recharge);

		findViews();
	}

	private void findViews() {
		mAccountEdit = (EditText) findViewById(R.id.member_account_edit);
		mPasswordEdit = (EditText) findViewById(R.id.member_password_edit);
		// The length filters stop typing at 12 and 8 characters, the same upper bounds the OK
		// handler checks, and EmojiInputFilter and SpaceInputFilter run before them.
		mAccountEdit.setFilters(new InputFilter[] { new EmojiInputFilter(), new SpaceInputFilter(),
				new InputFilter.LengthFilter(12) });
		mPasswordEdit.setFilters(new InputFilter[] { new EmojiInputFilter(), new SpaceInputFilter(),
				new InputFilter.LengthFilter(8) });

		// Set here and again after each input type change, because a password input type makes the
		// field switch to a monospace font.
		mPasswordEdit.setTypeface(Typeface.DEFAULT);
		mOKBtn = (Button) findViewById(R.id.dailog_ok);
		mCancelBtn = (Button) findViewById(R.id.dailog_cancel);

		mHidePwdCheckBox = (CheckBox) findViewById(R.id.cb_hide_pwd);
		mHidePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 如果选中，显示密码
					mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					// 否则隐藏密码
					mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				// Reapplied because setInputType with a password variation resets the typeface.
				mPasswordEdit.setTypeface(Typeface.DEFAULT);
			}
		});

		mOKBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard(v);

				if (!NetworkUtils.isNetworkAvailable(PalmPlayOfflineMemberRechargeActivity.this)) {
					ToastManager.getInstance().show(PalmPlayOfflineMemberRechargeActivity.this,
							getString(R.string.network_unavailable));
					return;
				} else {
					String account = mAccountEdit.getText().toString();
					String password = mPasswordEdit.getText().toString();
					if (TextUtils.isEmpty(account)) {
						ToastManager.getInstance().showS(PalmPlayOfflineMemberRechargeActivity.this,
								R.string.text_rechange_card_number_empty);
					} else if (account.length() < 8 || account.length() > 12) {
						ToastManager.getInstance().showS(PalmPlayOfflineMemberRechargeActivity.this,
								R.string.text_rechange_card_number_len);
					} else if (TextUtils.isEmpty(password)) {
						ToastManager.getInstance().showS(PalmPlayOfflineMemberRechargeActivity.this,
								R.string.text_rechange_card_password_empty);
					} else if (password.length() < 5 || password.length() > 8) {
						ToastManager.getInstance().showS(PalmPlayOfflineMemberRechargeActivity.this,
								R.string.text_rechange_card_pwd_len);
					} else {
						// When not offline, nothing is sent and no dialog appears, so the tap has
						// no visible effect.
						if (PalmPlayRouteManager.isOffline()) {
							// Indeterminate and not cancelable, so the user waits until the result
							// event dismisses it.
							mProgressDialog = ProgressDialog.show(PalmPlayOfflineMemberRechargeActivity.this, null,
									getString(R.string.tips_please_waiting), true, false);
							PalmPlayOfflineNetworkClient.BusRechargeHttpRequest(
									"IndividualCenterActivity.bus.recharge", account, password);
						}
					}
				}
			}
		});

		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void hideSoftKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {

		// The action must match the string passed to BusRechargeHttpRequest for the reply to be
		// recognised.
		if (mEventMainThreadEntity.getAction().equals("IndividualCenterActivity.bus.recharge")) {
			int codeRet = mEventMainThreadEntity.getInt("code", -1);
			String strRet = mEventMainThreadEntity.getString("desc");
			// Dismissed before the result is checked, so both the failure and success paths close
			// the dialog.
			mProgressDialog.dismiss();
			// Failure covers both a failed request and a nonzero code; a missing code defaults to
			// -1 and therefore counts as failure.
			if (!mEventMainThreadEntity.isSuccess || codeRet != 0) {
				Consts.getInstance().palmPlayShowToast(this, codeRet, 0,0,true);
				return;
			}
			try {

				Gson gson = new Gson();
				SmsRechargeInfo.SmsRechargeCallBackInfo callBack = gson
						.fromJson(strRet, SmsRechargeInfo.SmsRechargeCallBackInfo.class);
				// Two divisions by 60 with integer truncation: 7200 becomes 2 and 5400 becomes 1.
				// That whole number is passed to TimeUtil.getHourDate and also shown in the toast.
				int time = callBack.time / 60 / 60;
				String date = TimeUtil.getHourDate(time);// date
				//set the time up
				TimeUtil.setFileWriter(TimeUtil.getDateDir(PalmPlayOfflineMemberRechargeActivity.this),
						String.valueOf(TimeUtil.getStringToDate(date)));
				// The {$targetName} placeholder in the string resource is replaced with the hour
				// count.
				String tipsStr = PalmPlayCommonUtils.replace(getString(R.string.member_activate_success),
						"{$targetName}", String.valueOf(time));
				Toast.makeText(PalmchatApp.getApplication(), tipsStr, Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				e.printStackTrace();
				PalmchatLogUtils.e("recharge Vip", "Exception:" + e.toString());
			}
			// Reached only on the success path, since failure returns earlier; the caller receives
			// RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	}
}
