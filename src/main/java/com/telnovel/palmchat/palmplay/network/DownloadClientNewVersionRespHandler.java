/*
 * Downloads a new client APK to a temporary file. Once the download is complete, it moves the file
 * to the fixed new-version path, checks its signatures and installs it. The updating flag in
 * PhoneDeviceInfo is cleared on cancel, failure and success alike. After an install is started,
 * the version code is saved to shared preferences, where CheckClientVersionRespHandler reads it to
 * reuse the file instead of downloading again.
 */
package com.telnovel.palmchat.palmplay.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.Header;

public class DownloadClientNewVersionRespHandler extends
		RangeFileAsyncHttpResponseHandler {

	private String mNewVersionFilePath;
	private long mTotalSize;
	private String mVersionName;
	private int mVersionCode;

	public DownloadClientNewVersionRespHandler(File file, String versionName,
			int versionCode) {
		super(file);

		mVersionName = versionName;
		mVersionCode = versionCode;
	}

	@Override
	public void onCancel() {
		PhoneDeviceInfo.setIsUpdating(false);
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		// Keeps the first non-zero total reported; it is used below as the expected file length.
		if (mTotalSize == 0)
			mTotalSize = totalSize;

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			File file) {
		PhoneDeviceInfo.setIsUpdating(false);

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {

		PhoneDeviceInfo.setIsUpdating(false);

		mNewVersionFilePath = FilePathManager.myselfNewVersionFilePath();
		if (file.exists()) {

			// A partial file, for example 3,000,000 bytes of 4,000,000, is deleted rather than
			// installed.
			if (file.length() == mTotalSize) {

				File newVesion = new File(mNewVersionFilePath);

				boolean ret = file.renameTo(newVesion);

				// An APK that fails the signature check is deleted and no version code is stored.
				// If the rename fails, nothing further is done.
				if (ret && !hasInstalledAppSignature(mNewVersionFilePath)) {
					newVesion.delete();
				} else if (ret) {
					System.out.println("Install new version");

					DownloadDecorator
							.installAppFile(mNewVersionFilePath);

					SharedPreferences sharedPreferences = PalmchatApp
							.getApplication().getSharedPreferences(
									"telnovel.Palmchat.share", Context.MODE_PRIVATE);
					sharedPreferences.edit()
							.putInt("new_version_code", mVersionCode).commit();
				}

			} else {
				file.delete();
			}
		}
	}

	/**
	 * Same check as in CheckClientVersionRespHandler: the archive must name this package and carry
	 * exactly the installed app's signatures.
	 */
	private static boolean hasInstalledAppSignature(String apkPath) {
		Context context = PalmchatApp.getApplication();
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
