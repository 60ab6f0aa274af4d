/*
 * Shows the terms agreement dialog, whose link carries the country from the launching intent, and
 * returns the user's choice as an isAgree extra. OK sends a friend operation for a fixed account
 * id, stores the agreement for the afid from the intent and closes at once; decline and back close
 * with false. When that operation answers with flag 29 and code 0, the account's info is fetched
 * with flag 140. The first returned entry is then saved, typed 13, into friend cache list 6.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.fennolix.gphone.R;
import com.core.AfFriendInfo;
import com.core.AfPalmchat;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

/**
 * 同意协议界面
 */

public class AgreementDialogActivity extends Activity implements View.OnClickListener, AfHttpResultListener {
	private TextView mDecline;
	private TextView mOk;
	private AfPalmchat mAfCorePalmchat;
	private TextView mAgreeTextView;
	private String mCountry;
	private String mUrl;
	private String mAgree;
	private String mAfid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmguess_agree_dialog);
		mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
		mAgreeTextView = (TextView) this.findViewById(R.id.palmguess_agree);
		mDecline = (TextView) this.findViewById(R.id.decline);
		mOk = (TextView) this.findViewById(R.id.agree_Ok);
		mDecline.setOnClickListener(this);
		mOk.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			mCountry = intent.getStringExtra("myCountry");
			mAfid = intent.getStringExtra("myafid");
		}

		// A missing myCountry extra leaves mCountry null, which string concatenation writes as
		// "null".
		mUrl = "http://www.terms.example/game/termsAndConditions?country=" + mCountry;

		mAgree = getResources().getString(R.string.palmguess_agree) + " <a href=" + mUrl + "><font color='#17a5ef'>"
				+ getResources().getString(R.string.palmguess_agree_url_tip) + "</FONT></a>";
		// LinkMovementMethod is what makes the anchor produced by Html.fromHtml respond to taps.
		mAgreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mAgreeTextView.setText(Html.fromHtml(mAgree));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Sets the false result before the default back handling runs.
			closeActivity(false);

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.decline:
			closeActivity(false);
			break;
		case R.id.agree_Ok:
			mAfCorePalmchat.AfHttpFriendOpr(null, "r99920024", (byte) 1, (byte) 5,
					(byte) 6, null, null, this);
			// The preference is written and the screen closed without waiting for the friend
			// operation to answer.
			SharePreferenceUtils.getInstance(getApplicationContext()).setIsAgreePalmguess(mAfid, true);
			closeActivity(true);

			break;
		}

	}

	private void closeActivity(boolean isAgree) {
		Intent intent = new Intent();
		intent.putExtra("isAgree", isAgree);
		// Result code is always RESULT_OK; callers tell agree from decline only by the isAgree
		// extra.
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
		switch (flag) {
		case 29:// 添加好友
			if (0 == code) {
				mAfCorePalmchat.AfHttpGetInfo(new String[] { "r99920024" }, 140, null, null, this);

			}
			break;
		case 140: { // 获取好友信息
			if (0 == code) {
				AfFriendInfo[] info = (AfFriendInfo[]) result;

				if (null != info && info.length > 0) {
					AfFriendInfo afFriendInfotemp = info[0];
					afFriendInfotemp.type = 13;
					CacheManager.getInstance().getFriendsCacheSortListEx((byte) 6)
							.saveOrUpdate(afFriendInfotemp, true, true);
				}
			}
			break;

		}

		}

	}

}
