package com.telnovel.palmchat.util.accountcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayAccountDB;

import java.io.File;

/**
 * Opens the account database in the folder PalmPlayAccountDB chose for the current route
 * (PalmPlayAccountDB.DB_save_path), so the offline and online accounts live in separate files.
 * PalmPlayAccountDB creates its table itself, with the columns of the route.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TABLE_NAME = "AccountInfo";

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, databasePath(name), factory, version);
	}

	/**
	 * The full path of the database file; the folder is created when missing.
	 */
	private static String databasePath(String name) {
		String dir = PalmPlayAccountDB.DB_save_path;
		if (dir == null) {
			return name;
		}
		new File(dir).mkdirs();
		return dir + name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is created by PalmPlayAccountDB, which checks for it after opening.
	}

	/**
	 * Drops the old table; PalmPlayAccountDB creates it again with the current columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
}
