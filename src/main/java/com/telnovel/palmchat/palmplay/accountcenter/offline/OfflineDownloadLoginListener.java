/*
 * Turns offline-login callbacks into a loading overlay and a follow-up screen. Every start
 * callback goes to onStartEvent, which shows either the BaseFragmentActivity progress dialog or
 * the dialog passed in. Every finish or error callback goes to onFinishEvent, which dismisses that
 * same overlay and then opens LoginFailedTipsActivity if PhoneDeviceInfo still reports no login.
 * The flag set at construction decides which overlay is used for the listener's whole life.
 */
package com.telnovel.palmchat.palmplay.accountcenter.offline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.palmplay.activity.offline.LoginFailedTipsActivity;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.example.palmplay4palmchatlib.R;

/**
 *  下载的离线登录的回调
 */
public class OfflineDownloadLoginListener implements OfflineLoginListener {
	private Dialog mDialog; // 加载过程中遮罩层对话框
	private Activity mActivity;
	/**
	 * When true, mDialog is ignored, and an activity that is not a BaseFragmentActivity gets no
	 * overlay at all.
	 */
	private boolean isUseDefAndAtyTypeIsBaseFragmentAty=false;  //true:使用默认BaseFragmentActivity dialog实现遮罩过程，false：使用外界传入的dialog实现过程
	public OfflineDownloadLoginListener(Activity mActivity) {
		// Default mode: there is no custom dialog, so an overlay appears only if mActivity is a
		// BaseFragmentActivity.
		this(mActivity,null,true);
	}
	public OfflineDownloadLoginListener(Activity activity, Dialog dialog,boolean isUseDefAndAtyTypeIsBaseFragmentAty) {
		super();
		this.mActivity = activity;
		this.mDialog = dialog;
		this.isUseDefAndAtyTypeIsBaseFragmentAty=isUseDefAndAtyTypeIsBaseFragmentAty;
	}

	@Override
	public void onLocalLoginStart() {
		onStartEvent();
	}

	@Override
	public void onLocalLoginError() {
		onFinishEvent();
	}

	@Override
	public void onLocalLoginFinish() {
		onFinishEvent();
	}

	@Override
	public void onRequestLoginStart() {
		onStartEvent();
	}

	@Override
	public void onRequestLoginFinish(boolean isSuccess ,String responeCode) {
		onFinishEvent();
	}

	/**
	 * 离线登录开始的事件
	 */
	private void onStartEvent(){
		if(isUseDefAndAtyTypeIsBaseFragmentAty){
			if(mActivity!=null&&mActivity instanceof BaseFragmentActivity&&!mActivity.isFinishing()){
				((BaseFragmentActivity)mActivity).showProgressDialog(R.string.tips_please_waiting);
			}
		}else{
			// The isShowing check makes a second start callback, such as a local start followed by
			// a request start, a no-op.
			if(mActivity!=null&&!mActivity.isFinishing()&&mDialog!=null&&!mDialog.isShowing()){
				mDialog.show();
			}
		}
	}
	/**
	 * 离线登录结束的事件
	 */
	private void onFinishEvent(){
		//关闭dialog
		if(isUseDefAndAtyTypeIsBaseFragmentAty){
			if(mActivity!=null&&mActivity instanceof BaseFragmentActivity&&!mActivity.isFinishing()){
				((BaseFragmentActivity)mActivity).dismissProgressDialog();
			}
		}else{
			// Dismissing only a showing dialog keeps a finish without a matching start harmless.
			if(mActivity!=null&&!mActivity.isFinishing()&&mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
		//不为空，且没有登录，说明无相关离线登陆信息
		if (!PhoneDeviceInfo.isLogin()&&mActivity!=null&&!mActivity.isFinishing()) {
			Intent intent = new Intent(mActivity, LoginFailedTipsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		}
	}
}
