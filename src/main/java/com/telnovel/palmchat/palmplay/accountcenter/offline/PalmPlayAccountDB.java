/*
 * Keeps one account record in a SQLite table, always at row ID 1, passing each stored field
 * through DesUtil.encrypt on write and DesUtil.decrypt on read. A lazily created singleton chooses
 * its save path from PalmPlayRouteManager.isOffline() when constructed, opens a DatabaseHelper and
 * creates the table if it is missing. reset discards the singleton so that the next getInit builds
 * a fresh one for the current mode. The offline mode adds coin and name columns, and the create,
 * write and read paths include them only in that mode, so the mode should match whenever the table
 * is used.
 */
package com.telnovel.palmchat.palmplay.accountcenter.offline;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.util.accountcenter.db.AccountDB;
import com.telnovel.palmchat.util.accountcenter.db.AccountInfo;
import com.telnovel.palmchat.util.accountcenter.db.DatabaseHelper;
import com.telnovel.palmchat.util.accountcenter.db.DesUtil;

import java.io.File;

/**
 * 离线登录数据库操作类，离线与在线使用不同的数据库路径。
 */
public class PalmPlayAccountDB {
	public static final String DATABASE_NAME = "Palm.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "AccountInfo";
	public static final String ROOT = AccountDB.ROOT;
	/**
	 * Null until the first constructor call, which sets it to one of the two paths below.
	 */
	public static String DB_save_path = null;
	public static String DB_save_path_OnLine = ROOT+".telnovel"+File.separator+"db"+File.separator;
	/**
	 * Nests the online layout under "palmchat", giving ROOT + "palmchat/.telnovel/db/" instead of
	 * ROOT + ".telnovel/db/" (with the platform separator).
	 */
	public static final String DB_save_path_Offline = ROOT+"palmchat"+File.separator+".telnovel"+File.separator+"db"+File.separator;
	// 操作表结构
	public static String KEY_PALM_ID = AccountDB.KEY_PALM_ID;
	public static String KEY_PALM_PASSWORD = AccountDB.KEY_PALM_PASSWORD;
	public static String KEY_LOGIN_TYPE = AccountDB.KEY_LOGIN_TYPE;
	public static String KEY_STATUS = AccountDB.KEY_STATUS;
	public static String KEY_FDSN = AccountDB.KEY_FDSN;
	public static String KEY_GPSN = AccountDB.KEY_GPSN;
	public static String KEY_PBSN = AccountDB.KEY_PBSN;
	public static String KEY_THIRD_ACCOUNT = AccountDB.KEY_THIRD_ACCOUNT;
	public static String KEY_EMAIL = AccountDB.KEY_EMAIL;
	public static String KEY_PHONE = AccountDB.KEY_PHONE;
	public static String KEY_CC = AccountDB.KEY_CC;
	public static String KEY_MCC = AccountDB.KEY_MCC;
	public static String KEY_COIN = "coin";
	public static String KEY_NAME = "name";
	public static String KEY_PALM_ISLOGOUT = AccountDB.KEY_PALM_ISLOGOUT;
	private static PalmPlayAccountDB accountDB;
	/**
	 * Set by the constructor and cleared by reset. PalmPlayOfflineLoginUtil reads it to decide
	 * whether a reset is needed.
	 */
	public static boolean isInit = false;
	// 数据库
	private DatabaseHelper dbHelper;

	/**
	 * Builds the instance on first use and returns that same object until reset clears it.
	 */
	public static PalmPlayAccountDB getInit() {
		if (accountDB == null) {
			accountDB = new PalmPlayAccountDB();
		}
		return accountDB;
	}

	public PalmPlayAccountDB() {
		StringBuilder builder = new StringBuilder();
		// The mode is read once per instance, so a mode change has no effect on the path until
		// reset and getInit build a new instance.
		if (PalmPlayRouteManager.isOffline()) {
			builder.append("isOffline=true, ");
			DB_save_path = DB_save_path_Offline;
		} else {
			builder.append("isOffline=false, ");
			DB_save_path = DB_save_path_OnLine;
		}
		dbHelper = new DatabaseHelper(
				PalmchatApp.getApplication(), DATABASE_NAME, null,
				DATABASE_VERSION);
		builder.append("DB_save_path="+DB_save_path);
		PalmchatLogUtils.e("PalmPlayAccountDB", builder.toString());
		// Creating the table in the constructor means every read method can assume the table
		// exists.
		if (!tabbleIsExist())
			CreateTable();
		isInit = true;
	}

	/**
	 * Closes the helper and drops the static instance, so the next getInit reruns the constructor.
	 * isInit is cleared even when no instance exists.
	 */
	public void reset() {
		try {
			if (accountDB != null) {
				if (dbHelper != null) {
					dbHelper.close();
					dbHelper = null;
				}
				accountDB = null;
			}
			isInit = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public  boolean isDeleteDBFile() {
		// Returns true only when the offline path is in use, an instance has been built, and the
		// offline directory is absent on disk.
		if (isOfflineDB() && PalmPlayAccountDB.isInit) {
			File offlienDBFile = new File(DB_save_path_Offline);
			if (offlienDBFile == null || !offlienDBFile.exists()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Needs DB_save_path to be set, so an instance must have been constructed before this is
	 * called.
	 */
	public static boolean isOfflineDB(){
		return DB_save_path.equals(DB_save_path_Offline);
	}
	/**
	 * Counts the matching entries in sqlite_master. Any exception leaves the result false, which
	 * only leads to CreateTable, and that call is harmless because it uses IF NOT EXISTS.
	 */
	public boolean tabbleIsExist() {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = "select count(*) from sqlite_master where type ='table' and name ='"
					+ TABLE_NAME + "' ";

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	private void CreateTable() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			StringBuilder sb = new StringBuilder();
			// A status column left unset gets the default '1' (stored as the literal, not passed
			// through DesUtil), and most text columns default to an empty string.
			sb.append("CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME )
					.append(" (ID INTEGER PRIMARY KEY, ")
					.append(KEY_PALM_ID + " TEXT,")
					.append(KEY_PALM_PASSWORD + " TEXT,")
					.append(KEY_LOGIN_TYPE + " TEXT,")
					.append(KEY_STATUS + " TEXT default '1',")
					.append(KEY_FDSN + " TEXT default '',")
					.append(KEY_GPSN + " TEXT default '',")
					.append(KEY_PBSN + " TEXT default '',")
					.append(KEY_THIRD_ACCOUNT + " TEXT default '',")
					.append(KEY_EMAIL + " TEXT default '',")
					.append(KEY_PHONE + " TEXT default '',");
			// In offline mode the statement gains "coin TEXT, name TEXT, " before the cc column. A
			// table created online has neither column.
			if ( PalmPlayRouteManager.isOffline()) {
				sb.append(KEY_COIN + " TEXT, ");
				sb.append(KEY_NAME + " TEXT, ");
			}
			sb.append(KEY_CC + " TEXT default '',").append(KEY_MCC+" TEXT default '');");
			PalmchatLogUtils.e("Logger", sb.toString());
			db.execSQL(sb.toString());
		} catch ( SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 插入数据
	 *
	 * @param accountInfo
	 */
	public void insertItem(AccountInfo accountInfo) {
		try {
			// The table check comes before the null check, so even a null argument can create the
			// table.
			if (!tabbleIsExist())
				CreateTable();
			if (accountInfo == null)
				return;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// ID is not supplied, so SQLite assigns the row ID itself. An empty table gets 1,
			// which is the row that every read and update here targets.
			db.insert(TABLE_NAME, null,
					getContentValues(accountInfo));
			if (PalmchatLogUtils.DEBUG) {
				AccountInfo accountInfoFromLocalDb = selecAfLoginInfoData();
				PalmchatLogUtils.i(
						"PalmPlayAccountDBOffline",
						accountInfoFromLocalDb == null ? "accountInfoFromLocalDb=null"
								: accountInfoFromLocalDb.toString());
			}
		} catch ( Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 根据palmid是否为空查询是插入还是更新数据
	 * 
	 * @param accountInfo
	 */
	public void savePalmAccount(AccountInfo accountInfo) {
		if (accountInfo != null) {
			String dbpalmid = selectPalmId();
			// selectPalmId returns "" both when there is no row 1 and when the query fails, and
			// either case leads to an insert.
			if (TextUtils.isEmpty(dbpalmid)) {
				insertItem(accountInfo);
			} else {
				updateAccountInfo(accountInfo);
			}
		} else {
			// A null account marks the stored row with status "0", passed through DesUtil by
			// updateByKey, while the other fields stay in place.
			updateByKey(AccountDB.KEY_STATUS,
					String.valueOf(0));
		}
	}

	/**
	 * 更新数据
	 *
	 * @param accountInfo
	 */
	public void updateAccountInfo(AccountInfo accountInfo) {
		try {
			ContentValues cv = getContentValues(accountInfo);
			if (cv != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Only row 1 is rewritten. Because getContentValues omits ID, the row keeps its
				// key. Unlike insertItem, this method does not create a missing table.
				db.update(TABLE_NAME, cv, " id = ?  ",new String[] { "1" });
			}
		} catch ( SQLException e) {
			e.printStackTrace();
		}

		if (PalmchatLogUtils.DEBUG) {
			AccountInfo accountInfoFromLocalDb = selecAfLoginInfoData();
			PalmchatLogUtils.i(
					"PalmPlayAccountDBOffline",
					accountInfoFromLocalDb == null ? "accountInfoFromLocalDb=null"
							: accountInfoFromLocalDb.toString());
		}
	}

	/**
	 * update 数据
	 *
	 * @param key
	 * @param value
	 */
	public void updateByKey(String key, String value) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The key becomes part of the statement text, so callers pass one of the KEY_ column
			// names. Only the value is a bound parameter.
			String sql = "update " + TABLE_NAME + " set " + key + "=?"
					+ " where id = 1";
			// An empty or null value is stored as "" without being passed to DesUtil.encrypt.
			db.execSQL(sql, new String[] { TextUtils.isEmpty(value) ? ""
					: DesUtil.encrypt(value) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询整条数据
	 *
	 * @return
	 */
	public AccountInfo selecAfLoginInfoData() {
		Cursor cur = null;
		AccountInfo accountInfo = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// If row 1 is missing, or if any decrypt or parse step in cursorToAccountInfo throws,
			// the result is null.
			cur = db.query(TABLE_NAME, null, " id = ? ", new String[]{"1"},
					null, null, null);
			accountInfo = cursorToAccountInfo(cur);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return accountInfo;
	}

	public String selectPalmId() {
		Cursor cur = null;
		// Stays "" when no row is found or the query fails, which savePalmAccount treats as having
		// no saved account.
		String palmid = "";
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cur = db.query(TABLE_NAME, new String[] { AccountDB.KEY_PALM_ID },
					" id = ? ", new String[] { "1" }, null, null, null);
			if (null != cur && cur.moveToFirst()) {
				palmid = DesUtil.decrypt(cur.getString(cur
						.getColumnIndex(AccountDB.KEY_PALM_ID)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		PalmchatLogUtils.e("AccountDB", palmid == null ? "null" : palmid);
		return palmid;
	}

	/**
	 * Returns null for a null account. ID is never included, so the same values work for both
	 * insert and update.
	 */
	public static ContentValues getContentValues(AccountInfo accountInfo) {
		ContentValues values = null;
		if (accountInfo != null) {
			values = new ContentValues();
			// An empty string field is stored as a plain "" rather than encrypted, and
			// cursorToAccountInfo maps it back to "" without decrypting.
			values.put(KEY_PALM_ID, TextUtils.isEmpty(accountInfo.afid) ? "": DesUtil.encrypt(accountInfo.afid));
			values.put(KEY_PALM_PASSWORD, TextUtils.isEmpty(accountInfo.password) ? "" : DesUtil.encrypt(accountInfo.password));
			// Numeric fields have no empty case and are always encrypted from their text form; for
			// example, a type of 0 is stored as DesUtil.encrypt("0").
			values.put(KEY_LOGIN_TYPE, DesUtil.encrypt(String.valueOf(accountInfo.type)));
			values.put(KEY_STATUS, DesUtil.encrypt(String.valueOf(accountInfo.status)));
			values.put(KEY_FDSN, TextUtils.isEmpty(accountInfo.fdsn) ? "" : DesUtil.encrypt(accountInfo.fdsn));
			values.put(KEY_GPSN, DesUtil.encrypt(String.valueOf(accountInfo.gpsn)));
			values.put(KEY_PBSN,TextUtils.isEmpty(accountInfo.pbsn) ? "" : DesUtil.encrypt(accountInfo.pbsn));
			values.put(KEY_THIRD_ACCOUNT,TextUtils.isEmpty(accountInfo.third_account) ? "" : DesUtil.encrypt(accountInfo.third_account));
			values.put(KEY_EMAIL,TextUtils.isEmpty(accountInfo.email) ? "" : DesUtil.encrypt(accountInfo.email));
			values.put(KEY_PHONE,TextUtils.isEmpty(accountInfo.phone) ? "" : DesUtil.encrypt(accountInfo.phone));
			// coin and name are written only in offline mode, matching the extra columns that
			// CreateTable adds in that mode.
			if ( PalmPlayRouteManager.isOffline()) {
				values.put(KEY_COIN,DesUtil.encrypt(String.valueOf(accountInfo.coin)));
				values.put(KEY_NAME,TextUtils.isEmpty(accountInfo.name) ? "" : DesUtil.encrypt(accountInfo.name));
			}
			values.put(AccountDB.KEY_CC,TextUtils.isEmpty(accountInfo.cc) ? "" : DesUtil.encrypt(accountInfo.cc));
			values.put(AccountDB.KEY_MCC,TextUtils.isEmpty(accountInfo.mcc) ? "" : DesUtil.encrypt(accountInfo.mcc));
			PalmchatLogUtils
					.e("AccountDBOffLine", "getContentValues():"
							+ accountInfo.toString());
		}
		return values;
	}

	/**
	 * 获取参数，将游标存储到AccountInfo中，需要进行加密
	 * 
	 * @param c
	 * @return
	 */
	public static AccountInfo cursorToAccountInfo(Cursor c) {
		AccountInfo accountInfo = null;
		// Only the first row is read; the callers here query ID 1, so there is at most one row.
		if (c != null && c.moveToFirst()) {
			accountInfo = new AccountInfo();
			accountInfo._id = Integer.parseInt(c.getString(c
					.getColumnIndex("ID")));// id
			accountInfo.afid = TextUtils
					.isEmpty(c.getString(c.getColumnIndex(KEY_PALM_ID))) ? ""
					: DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_PALM_ID))); // afid

			accountInfo.password = TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_PALM_PASSWORD))) ? "": DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_PALM_PASSWORD))); // password

			// type, status and gpsn have no empty-string fallback. They rely on getContentValues
			// having written an encrypted number, and any exception here reaches the caller.
			accountInfo.type = Integer.parseInt(DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_LOGIN_TYPE))));
			accountInfo.status = Integer.parseInt(DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_STATUS))));
			accountInfo.fdsn = TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_FDSN)))?"":DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_FDSN)));
			accountInfo.gpsn = Integer.parseInt(DesUtil.decrypt(c.getString(c.getColumnIndex(AccountDB.KEY_GPSN))));
			accountInfo.pbsn = TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_PBSN)))?"":DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_PBSN)));
			accountInfo.third_account = TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_THIRD_ACCOUNT)))?"":DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_THIRD_ACCOUNT)));
			accountInfo.email = TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_EMAIL)))?"":DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_EMAIL)));
			accountInfo.phone = TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_PHONE)))?"":DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_PHONE)));
			if (PalmPlayRouteManager.isOffline()) {
				// An empty coin column is read as "0", so the value becomes 0 without calling
				// decrypt.
				accountInfo.coin = Integer.parseInt(TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_COIN)))?"0":DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_COIN))));
				accountInfo.name = TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_NAME)))?"":DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_NAME)));
			}
			accountInfo.cc = TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_CC)))?"":DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_CC)));
			accountInfo.mcc = TextUtils.isEmpty(c.getString(c.getColumnIndex(KEY_MCC)))?"":DesUtil.decrypt(c.getString(c.getColumnIndex(KEY_MCC)));
		}
		return accountInfo;
	}

}
