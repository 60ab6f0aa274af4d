package com.telnovel.palmchat.ui.activity.main.building;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.ui.slidingmenu.lib.SlidingMenu;
import com.core.AfPalmchat;

/**
 * Base of the app's fragments. Subclasses call super.onCreateView first, then
 * setContentView(layoutId), and return mMainView; findViewById looks up in that view.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	protected View mMainView;
	protected Context context;
	protected FragmentActivity fragmentActivity;
	/** Last value given to setUserVisibleHint. */
	protected boolean mFragmentVisible;
	protected AfPalmchat mAfCorePalmchat;
	/** Sliding menu of the host, if it has one. */
	protected SlidingMenu menu;

	private LayoutInflater mInflater;
	private ViewGroup mContainer;
	private ProgressDialog mProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		fragmentActivity = (FragmentActivity) activity;
		mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
	}

	/**
	 * Only remembers the inflater and the container for setContentView. Returns mMainView, which
	 * is null until setContentView has run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mContainer = container;
		return mMainView;
	}

	/**
	 * Inflates the layout into mMainView, with the container's layout params but not attached.
	 */
	protected void setContentView(int layoutId) {
		mMainView = mInflater.inflate(layoutId, mContainer, false);
	}

	public View findViewById(int id) {
		return mMainView.findViewById(id);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mFragmentVisible = isVisibleToUser;
	}

	@Override
	public void onClick(View v) {
	}

	/** Hook for subclasses that fix the screen orientation. */
	public void requestedOrientation() {
	}

	/**
	 * Replaces the child fragment shown in the view viewId.
	 */
	public void replaceFragment(int viewId, Fragment fragment) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(viewId, fragment);
		transaction.commit();
	}

	public void showProgressDialog(int resId) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(context.getString(resId));
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
