package com.telnovel.palmchat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telnovel.palmchat.palmplay.base.activity.BaseRouteChangeActivity;

/**
 * Base of the app's plain Activity screens. onCreate runs findViews() and then init(); the
 * progress dialog hands its key events to onKey, which subclasses override to block keys while
 * a request runs. Registered with MyActivityManager for the activity's lifetime.
 */
public abstract class BaseActivity extends BaseRouteChangeActivity implements DialogInterface.OnKeyListener {
	protected Context context;
	/**
	 * Handle of the screen's pending core request.
	 */
	protected int mHandler;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyActivityManager.getScreenManager().pushActivity(this);
		findViews();
		init();
	}

	@Override
	protected void onDestroy() {
		MyActivityManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	public abstract void findViews();

	public abstract void init();

	public void showProgressDialog(int resId) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setOnKeyListener(this);
		}
		mProgressDialog.setMessage(getString(resId));
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * The progress dialog is the only dialog this base shows.
	 */
	public void dismissAllDialog() {
		dismissProgressDialog();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}
}
