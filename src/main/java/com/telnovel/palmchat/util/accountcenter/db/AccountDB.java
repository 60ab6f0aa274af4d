package com.telnovel.palmchat.util.accountcenter.db;

import android.os.Environment;

import java.io.File;

/**
 * Where the account database lives and the column names of its AccountInfo table.
 */
public class AccountDB {
	/**
	 * Root of the shared external storage, ending with a separator.
	 */
	public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	public static final String KEY_PALM_ID = "palm_id";
	public static final String KEY_PALM_PASSWORD = "palm_password";
	public static final String KEY_LOGIN_TYPE = "login_type";
	public static final String KEY_STATUS = "status";
	public static final String KEY_FDSN = "fdsn";
	public static final String KEY_GPSN = "gpsn";
	public static final String KEY_PBSN = "pbsn";
	public static final String KEY_THIRD_ACCOUNT = "third_account";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_CC = "cc";
	public static final String KEY_MCC = "mcc";
	public static final String KEY_PALM_ISLOGOUT = "palm_islogout";
}
