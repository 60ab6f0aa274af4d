/*
 * Handles the client version check. When the server's clientVersion has a higher versionCode than
 * the running app, it records the new version and then either installs an APK that was already
 * downloaded or starts a download. Otherwise it clears the recorded new version. A downloaded APK
 * is reused only when the version code saved in shared preferences matches and the APK's
 * signatures equal the installed app's; DownloadClientNewVersionRespHandler writes that saved code
 * after a good download. No event is posted, because enableCallback returns false.
 */
package com.telnovel.palmchat.palmplay.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.ClientVersion;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.Header;

public class CheckClientVersionRespHandler extends BroadcastHttpRespHandler {
	
	private ClientVersion mClientVersion;
	private int mCode = -1;

	public CheckClientVersionRespHandler(String action) {
		super(action);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,
			byte[] responseBody) {
		String buffer = new String(responseBody);
		JsonParser parser = new JsonParser();
		Gson gson = new Gson();
		try {
			JsonObject jsonObject = (JsonObject) parser.parse(buffer);
			mClientVersion = gson
					.fromJson(jsonObject.get("clientVersion"),
							ClientVersion.class);
			if (mClientVersion != null
					&& mClientVersion.versionCode > PhoneDeviceInfo
							.getCurClientVersionCode()) {

				mCode = 0;

				PhoneDeviceInfo.setNewClientVersionInfo(mClientVersion);

				String newVersionFilePath = FilePathManager
						.myselfNewVersionFilePath();
				File newVersionFile = new File(newVersionFilePath);
				SharedPreferences sp = PalmchatApp
						.getApplication()
						.getSharedPreferences("telnovel.Palmchat.share",
								Context.MODE_PRIVATE);
				// A saved code without its file would point at nothing, so it is dropped first.
				// The lookup below then returns 0 and forces a download.
				if (!newVersionFile.exists()) {
					sp.edit().remove("new_version_code")
							.commit();
				}
				
				
				int versionCode = sp.getInt("new_version_code", 0);
				
				// Example: the server says 57, the prefs hold 57 and the file carries this app's
				// signatures, so the file is installed. Prefs holding 56, or a file with other
				// signatures, lead to a fresh download.
				if (mClientVersion != null && mClientVersion.versionCode == versionCode
						&& hasInstalledAppSignature(newVersionFilePath)) {
					
					DownloadDecorator.installAppFile(newVersionFilePath);
				} else {
					PalmPlayOfflineNetworkClient
							.DownloadNewVersion(
									PalmchatApp.getApplication(),
									mClientVersion.downloadUrl,
									mClientVersion.versionName,
									mClientVersion.versionCode);
				}

			} else {
				PhoneDeviceInfo.setNewClientVersionInfo(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {
		
		mEventMainThreadEntity.put("code", mCode);
	}

	@Override
	public boolean enableCallback() {
		return false;
	}

	/**
	 * Compares the signatures as sets, so their order does not matter. It returns false when the
	 * archive cannot be read, has no signatures or names another package, or when the installed
	 * package lookup fails.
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
