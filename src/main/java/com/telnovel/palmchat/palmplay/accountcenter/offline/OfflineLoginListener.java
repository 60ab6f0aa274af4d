/*
 * Callbacks for the two stages of offline login: a local database lookup, then a network request.
 */
package com.telnovel.palmchat.palmplay.accountcenter.offline;

/**
 * 离线登录回调
 */
public interface OfflineLoginListener {
	// 本地查询
	public void onLocalLoginStart();

	public void onLocalLoginError();

	public void onLocalLoginFinish();

	// 网络请求
	public void onRequestLoginStart();

	/**
	 * isSuccess and responeCode report the network outcome.
	 */
	public void onRequestLoginFinish(boolean isSuccess, String responeCode);
}
