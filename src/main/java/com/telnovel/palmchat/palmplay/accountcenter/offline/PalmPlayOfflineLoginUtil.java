/*
 * Runs the offline auto-login. It signals the start, rebuilds the account database for the current
 * mode, and loads row 1. If a row is found, it hands the row to PhoneDeviceInfo and reports a
 * local finish. If not, it reports a request start and passes the listener to the network login.
 * Any exception during the local step is reported as onLocalLoginError. Every callback is skipped
 * when the listener is null.
 */
package com.telnovel.palmchat.palmplay.accountcenter.offline;

import android.content.Context;

import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.util.accountcenter.db.AccountInfo;

/**
 * 离线模式下的自动登录方法
 */
public class PalmPlayOfflineLoginUtil {

	/**
	 * 先读取本地数据库中的登录信息，本地没有数据时发起网络登录请求
	 */
	public static void requestLogin(Context context, OfflineLoginListener mOfflineLoginListener) {

		// 离线登录开始
		if (mOfflineLoginListener != null) {
			mOfflineLoginListener.onLocalLoginStart();
		}

		// 重置单例，使其重新初始化
		if (PalmPlayAccountDB.isInit) {
			// Discarding an instance built earlier makes getInit below re-read the offline mode
			// and save path.
			PalmPlayAccountDB.getInit().reset();
		}
		try {
			// 检查离线数据库
			PhoneDeviceInfo.checkOfflineDB();
			AccountInfo accountInfo = PalmPlayAccountDB.getInit().selecAfLoginInfoData();
			if (accountInfo != null) {
				// 设置登录信息
				PhoneDeviceInfo.setOfflineAccountInfo(accountInfo);
				// 请求登录信息完成
				if (mOfflineLoginListener != null) {
					mOfflineLoginListener.onLocalLoginFinish();
				}
			} else {
				// 本地没有数据时，走登录的网络请求
				if (mOfflineLoginListener != null) {
					mOfflineLoginListener.onRequestLoginStart();
				}
				// The listener is handed on, so the network client is responsible for any later
				// request callbacks.
				PalmPlayOfflineNetworkClient.LoginHttpRequest(context, "IndividualCenterActivity.offlin.login", mOfflineLoginListener);
			}
		} catch (Exception e) {
			// This catch covers only the local steps and whatever the network call throws
			// synchronously.
			e.printStackTrace();
			// 本地登录出错
			if (mOfflineLoginListener != null) {
				mOfflineLoginListener.onLocalLoginError();
			}
		}
	}
}
