/*
 * Singleton SQLiteOpenHelper that runs raw SQL reads and hands back a Cursor. It passes a null
 * database name, so Android opens an in-memory database whose contents last only while it stays
 * open. The nested interfaces pair column names with CREATE TABLE IF NOT EXISTS statements for the
 * region, state and city tables, built from the shared table-name constants.
 */
package com.telnovel.palmchat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {
	/**
	 * Schema version handed to SQLiteOpenHelper by both constructors.
	 */
	public static final int DB_VERSION = 16;


	public static final String TABLE_REGION = "t_region";
	public static final String TABLE_CITY = "t_city";
	public static final String TABLE_STATE = "t_state";
	public static final String TABLE_GROUPMEMBER = "table_groupmember";
	
	public interface RegionData {
		String _ID = "_ID";
		String COUNTRY = "COUNTRY";
		String REGION = "REGION";
		String SQL = "CREATE TABLE IF NOT EXISTS "+ TABLE_REGION+" (" + _ID
				+ " INTEGER primary key autoincrement, " + COUNTRY + " TEXT,"
				+ REGION + " TEXT);";
	}

	public interface StateData {
		String _ID = "_ID";
		String COUNTRY = "COUNTRY";
		String COUNTRY_CODE = "COUNTRY_CODE";
		String MCC = "MCC";
		String SQL = "CREATE TABLE IF NOT EXISTS "+ TABLE_STATE+" (" + _ID
				+ " INTEGER primary key autoincrement," + COUNTRY + " TEXT , "
				+ COUNTRY_CODE + " TEXT,"+MCC+" TEXT);";
	}

	public interface CityData {
		String _ID = "_ID";
		String REGION = "REGION";
		String CITY = "CITY";
		String SQL = "CREATE TABLE IF NOT EXISTS "+ TABLE_CITY+" (" + _ID
				+ " INTEGER primary key autoincrement, " + REGION + " TEXT,"
				+ CITY + " TEXT);";
	}

	private static DBManager mInstance = null;

	/**
	 * Synchronized so that concurrent first calls still create only one instance, built from the
	 * first caller's context.
	 */
	public synchronized static DBManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBManager(context);
		}
		return mInstance;
	}

	private DBManager(Context context) {
		// The null name selects an in-memory database, and the null factory selects the default
		// cursor factory.
		super(context, null, null, DB_VERSION);
	}

	public DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The version argument is not passed on, so the helper is always opened at DB_VERSION.
		super(context, name, factory, DB_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public Cursor query(String sql) {
		Cursor cursor = null;
		// The read goes through the shared singleton's readable database, not through this
		// object's own.
		SQLiteDatabase db = mInstance.getReadableDatabase();
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			// a failed query yields a null cursor
		}
		// The caller owns a non-null cursor and must close it.
		return cursor;
	}
	
}
