package com.telnovel.palmchat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telnovel.palmchat.palmplay.base.activity.BaseRouteChangeFragmentActivity;

/**
 * Base of the app's FragmentActivity screens: route-change handling (from the superclass), a
 * theme hook run before the window is built, a progress dialog, fragment replacement, and
 * registration with MyActivityManager for the activity's lifetime.
 */
public class BaseFragmentActivity extends BaseRouteChangeFragmentActivity {
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that a setTheme call made here applies to the window.
		initTheme();
		super.onCreate(savedInstanceState);
		MyActivityManager.getScreenManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyActivityManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	/**
	 * Empty by default; dialog-like screens call setTheme here.
	 */
	public void initTheme() {
	}

	public void showProgressDialog(int resId) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(getString(resId));
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void replaceFragment(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}
}
