/*
 * Dialog-styled screen that tells the user the offline login failed and offers retry or cancel.
 * The caller may put an event-bus action string under KEY_EVENTMAINTHREADENTITY_ACTION. On retry
 * that action is posted as an EventMainThreadEntity, and without one a new login is started
 * through PalmPlayOfflineLoginUtil.requestLogin. Every button path closes the screen.
 */
package com.telnovel.palmchat.palmplay.activity.offline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayOfflineLoginUtil;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.fennolix.gphone.R;

import de.greenrobot.event.EventBus;

public class LoginFailedTipsActivity extends PalmPlayBaseEventBusFragmentActivity implements View.OnClickListener {
	
	/**
	 * Intent extra key whose value is read once in onCreate.
	 */
	public static final String KEY_EVENTMAINTHREADENTITY_ACTION = "KEY_EVENTMAINTHREADENTITY_ACTION";
	
	private TextView mTipInofTV;
	private Button mOKBtn;
	private Button mCancelBtn;
	private String mEventMainThreadEntity_action;
	
	@Override
	public void initTheme() {
		setTheme(R.style.dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_palmplay_common_dialog);
		mTipInofTV = (TextView) findViewById(R.id.popup_content);
		mOKBtn = (Button) findViewById(R.id.popup_ok);
		mCancelBtn = (Button) findViewById(R.id.popup_cancel);
	
		mTipInofTV.setText(R.string.tips_offline_login_failed);
		mOKBtn.setText(R.string.text_retry);
		
		mOKBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		
		// Null when the extra is absent; onClick treats null and empty the same way.
		mEventMainThreadEntity_action = getIntent().getStringExtra(KEY_EVENTMAINTHREADENTITY_ACTION);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_ok: {
			
			// Posting the stored action lets the screen listening for it redo its own request;
			// either way this screen finishes right after.
			if (!TextUtils.isEmpty(mEventMainThreadEntity_action)) {
				EventMainThreadEntity mEventMainThreadEntity = new EventMainThreadEntity();
				mEventMainThreadEntity.setAction(mEventMainThreadEntity_action);
				EventBus.getDefault().post(mEventMainThreadEntity);
			}else {
				PalmPlayOfflineLoginUtil.requestLogin(this, null);
			}
			finish();
			break;
		}
		case R.id.popup_cancel: {
			finish();
			break;
		}
		default: {
			finish();
			break;
		}
		}
	}
}
