/*
 * Collects free-text feedback about predictions and sends it with the user's afId through
 * AfHttpPredictFeedback, showing a progress dialog meanwhile. mHttpHanlde holds the handle of the
 * request in flight and blocks repeat sends until the flag 206 reply clears it. A success reply
 * toasts thanks and closes; any error code toasts a network message. init sets the layout and
 * finishes at once when no cached profile with an afId exists.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.AfProfileInfo;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

public class PredictWinHelpActivity extends BaseActivity implements
		View.OnClickListener, AfHttpResultListener {
	private static final String TAG = PredictWinHelpActivity.class.getSimpleName();

	private View btnBack;
	private EditText editFeedback;

	private AfPalmchat mAfCorePalmchat;
	
	private RelativeLayout btnSend;
	private String mAfid;
	/**
	 * Handle of the feedback request in flight; 0 means none, which allows a new send.
	 */
	private int mHttpHanlde;
	private ImageView mImageSend;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
		case R.id.back_button:
			finish();
			break;
		case R.id.op2:
			// Ignores taps while a request is pending, so one text is not sent twice.
			if (mHttpHanlde != 0) {
				return;
			}
			String mContent = editFeedback.getText().toString();
			// Empty text only shows a hint toast; no request is made.
			if (CommonUtils.isEmpty(mContent)) {
				ToastManager.getInstance().show(PredictWinHelpActivity.this,
						R.string.fd_tip_enter);
				return;
			}else{
				showProgressDialog(R.string.Sending);
				// The returned handle marks the request as pending until AfOnResult clears it.
				mHttpHanlde = mAfCorePalmchat.AfHttpPredictFeedback(mAfid,
						mContent, PredictWinHelpActivity.this);
			}
			break;

		default:
			break;
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code,
			Object result, Object user_data) {
		switch (flag) {
		case 206: // predict feedback
			// Cleared before the dialog is dismissed so the user can send again after an error.
			mHttpHanlde = 0;
			dismissAllDialog();
			// Any nonzero code shows the network message, whatever the failure was.
			if (code == 0) {
				ToastManager.getInstance().show(PredictWinHelpActivity.this,
						R.string.thanks_for_feedback);
				finish();
			} else
				ToastManager.getInstance().show(PredictWinHelpActivity.this,
						R.string.network_unavailable);
			break;
		}

	}

	@Override
	public void init() {
		setContentView(R.layout.activity_predict_win_help);
		AfProfileInfo profile = CacheManager.getInstance().getMyProfile();
		// Without a cached profile or afId nothing can be sent, so the screen closes before any
		// view is wired.
		if (profile == null || TextUtils.isEmpty(profile.afId)){
			finish();
			return;
		}
		
		mHttpHanlde = 0;
		mAfid = profile.afId;
		mAfCorePalmchat = ((PalmchatApp) getApplication()).mAfCorePalmchat;
		
		((TextView)findViewById(R.id.title_text)).setText(R.string.predict_win_Help_title);
		mImageSend = (ImageView) findViewById(R.id.op2);
		mImageSend.setVisibility(View.VISIBLE);
		mImageSend.setBackgroundResource(R.drawable.broadcast_send_selector);
		mImageSend.setOnClickListener(this);
		
		editFeedback = (EditText) findViewById(R.id.feedback_edit);
		
		btnBack = findViewById(R.id.back_button);
		btnBack.setOnClickListener(this);

	}

	@Override
	public void findViews() {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {

		// Returning true consumes each key event that reaches this listener.
		return true;
	}


}
