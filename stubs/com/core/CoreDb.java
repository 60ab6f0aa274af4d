/*
 * Stand-in for the app's native core (com.core): the core's local database. The native core keeps
 * download records, profiles, chat messages and broadcast posts in SQLite; this stand-in does the
 * same through android.database.sqlite in the app's database directory.
 */
package com.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.telnovel.palmchat.PalmchatApp;

/**
 * The core's SQLite database: download tables 0 to 3 (downloaded, downloading online, hotspot,
 * offline), profiles, private and group messages, broadcast posts, their likes and like flags.
 * Records are kept as gson JSON next to the columns that are searched or changed.
 */
public class CoreDb extends SQLiteOpenHelper {

	private static final String NAME = "palmchat_core.db";
	private static final int VERSION = 1;

	public static final String TABLE_PROFILE = "profile";
	/** Message tables by the core's table code: 512 private, 256 group. */
	public static final String TABLE_MSG = "msg";
	public static final String TABLE_GRP_MSG = "grp_msg";
	public static final String TABLE_BC_CHAPTER = "bc_chapter";
	public static final String TABLE_BC_LIKE = "bc_like";
	public static final String TABLE_BC_LIKE_FLAG = "bc_like_flag";

	private static CoreDb sInstance;

	static final Gson GSON = new Gson();

	/** The database of the running app. */
	public static synchronized SQLiteDatabase db() {
		if (sInstance == null) {
			sInstance = new CoreDb(PalmchatApp.getApplication());
		}
		return sInstance.getWritableDatabase();
	}

	private CoreDb(Context context) {
		super(context, NAME, null, VERSION);
	}

	/** The table of download records 0 to 3. */
	public static String downloadTable(int table) {
		return "palmplay_download_" + table;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < 4; i++) {
			db.execSQL("CREATE TABLE " + downloadTable(i) + " (item_id TEXT PRIMARY KEY, info TEXT)");
		}
		db.execSQL("CREATE TABLE " + TABLE_PROFILE + " (afid TEXT PRIMARY KEY, type INTEGER, info TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_MSG
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, fid TEXT, info TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_GRP_MSG
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, fid TEXT, info TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_BC_CHAPTER
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid TEXT UNIQUE, info TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_BC_LIKE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
				+ " chapter_id INTEGER, lid TEXT, time TEXT, afid TEXT, status INTEGER, profile TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_BC_LIKE_FLAG + " (mid TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Saves the profile under its afid with the given type; returns the row id, -1 on failure. */
	public static long saveProfile(int type, AfProfileInfo profile) {
		ContentValues values = new ContentValues();
		values.put("afid", profile.afId);
		values.put("type", type);
		values.put("info", GSON.toJson(profile));
		return db().insertWithOnConflict(TABLE_PROFILE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The saved profile of afid, or null. */
	public static AfProfileInfo loadProfile(String afid) {
		try (Cursor c = db().query(TABLE_PROFILE, new String[] { "info" }, "afid=?", new String[] { afid },
				null, null, null)) {
			return c.moveToFirst() ? GSON.fromJson(c.getString(0), AfProfileInfo.class) : null;
		}
	}

	/** The saved type of the profile of afid, -1 when none is saved. */
	public static int profileType(String afid) {
		try (Cursor c = db().query(TABLE_PROFILE, new String[] { "type" }, "afid=?", new String[] { afid },
				null, null, null)) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	/** Stores the post (by its mid) and returns its row id. */
	public static int saveChapter(AfResponseComm.AfChapterInfo chapter) {
		SQLiteDatabase db = db();
		ContentValues values = new ContentValues();
		values.put("mid", chapter.mid);
		values.put("info", GSON.toJson(chapter));
		try (Cursor c = db.query(TABLE_BC_CHAPTER, new String[] { "_id" }, "mid=?", new String[] { chapter.mid },
				null, null, null)) {
			if (c.moveToFirst()) {
				db.update(TABLE_BC_CHAPTER, values, "_id=?", new String[] { c.getString(0) });
				return c.getInt(0);
			}
		}
		return (int) db.insert(TABLE_BC_CHAPTER, null, values);
	}

	/** True when the like flag of the post mid was saved. */
	public static boolean hasLikeFlag(String mid) {
		try (Cursor c = db().query(TABLE_BC_LIKE_FLAG, new String[] { "mid" }, "mid=?", new String[] { mid },
				null, null, null)) {
			return c.moveToFirst();
		}
	}
}
