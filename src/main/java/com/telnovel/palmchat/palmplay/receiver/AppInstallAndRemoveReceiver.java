/*
 * Keeps download and install bookkeeping in step with packages being installed or removed on the
 * device. For each broadcast it takes the package name from the intent data, looks up the
 * installed version code and passes both to DownloadStatusManager. On install it also looks for a
 * downloaded file for that package. If that file has a download ID and was not an offline
 * download, it queues an install record. A single static receiver is created lazily and registered
 * on the caller's Context, and unregister uses that same instance.
 */
package com.telnovel.palmchat.palmplay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.RecordInfoManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;

/**广播监听安装与卸载
 * 
 *
 */
public class AppInstallAndRemoveReceiver extends BroadcastReceiver {
	private static AppInstallAndRemoveReceiver mAppInstallAndRemoveReceiver;

	public static  final int MODE_NORMAL = 0; //网上模式
	public static  final int MODE_OFFLINE = 1; //离线模式

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form "package:com.example.app", so substring(8) drops the
			// 8-character "package:" prefix and leaves "com.example.app".
			String packageName = intent.getDataString().substring(8);

			PackageManager pm = context.getPackageManager();
			// If the package cannot be found, versionCode stays 0 and 0 is what gets reported.
			int versionCode = 0;
			try {
				versionCode = pm.getPackageInfo(  
						packageName, PackageManager.GET_ACTIVITIES).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			DownloadStatusManager.getInstance().onAppPackageAdded( packageName, versionCode );

			FileDownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadedInfobyPackageName(packageName);
			// Only downloads that have an ID and were not made in offline mode get an install
			// record.
			if (downloadInfo != null && downloadInfo.downloadID != null && !downloadInfo.isOffline) {
				RecordInfoManager.InstallRecordInfo recordInfo = new RecordInfoManager.InstallRecordInfo(downloadInfo.downloadID, "T");	        				
				RecordInfoManager.getInstance().addInstallRecordInfo(recordInfo);					
			}
			
			PalmchatLogUtils.v("TELNOVEL_NET", "AppInstallAndUninstallReceiver>>install:" + packageName);

		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) { //app removed
			String packageName = intent.getDataString().substring(8);
			PalmchatLogUtils.v("TELNOVEL_NET", "AppInstallAndUninstallReceiver>>remove:" + packageName);
			
			// Any lookup failure leaves versionCode at 0, and onAppPackageRemoved is still called
			// with that value.
			int versionCode = 0;
			  PackageInfo packInfo = null;
			  try {
				  packInfo = context.getPackageManager().getPackageInfo(packageName,    
				             PackageManager.GET_ACTIVITIES); 
				  if(packInfo != null){
					  versionCode = packInfo.versionCode;
				  }
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			DownloadStatusManager.getInstance().onAppPackageRemoved( packageName, versionCode );
		}
	}

	public static void registerReceiver(Context ctx) {
		// The instance is created once and reused on later calls, so unregisterReceiver can remove
		// the same object.
		if(mAppInstallAndRemoveReceiver == null){
			mAppInstallAndRemoveReceiver = new AppInstallAndRemoveReceiver();
		}
		IntentFilter filter = new IntentFilter();
		// Package broadcasts carry a "package:" URI, and a filter with no data scheme would not
		// match them.
		filter.addDataScheme("package");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		ctx.registerReceiver(mAppInstallAndRemoveReceiver, filter);
	}

	public static void unregisterReceiver(Context ctx) {
		if(mAppInstallAndRemoveReceiver != null){
			ctx.unregisterReceiver(mAppInstallAndRemoveReceiver);
		}
	}

}
