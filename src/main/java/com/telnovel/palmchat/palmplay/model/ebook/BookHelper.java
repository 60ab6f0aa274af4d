/*
 * Creates and upgrades the books.db SQLite database, whose single t_book table is built from
 * Book's column constants.
 */
package com.telnovel.palmchat.palmplay.model.ebook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookHelper extends SQLiteOpenHelper {

	private static final String dbName = "books.db";

	public BookHelper(Context context) {
		// This is schema version 2, so a database still at version 1 goes through onUpgrade(1, 2).
		super(context, dbName, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder createTable = new StringBuilder("create table ");
		createTable.append(Book.TABLE).append("(").append(Book._ID)
				.append(" integer primary key autoincrement,")
				.append(Book.ID).append(" text,")
				.append(Book.PROGRESS).append(" integer,")
				.append(Book.NAME).append(" text,")
				.append(Book.AUTHOR).append(" text,")
				.append(Book.INTRO).append(" text,")
				.append(Book.LAST_OPTION_TIME).append(" long,")
				.append(Book.ADD_TIME).append(" long,")
				.append(Book.IMAGE_PATH).append(" text,")
				.append(Book.CONTENT_SD_PATH).append(" text,")
				.append(Book.CONTENT_PATH).append(" text)");
		db.execSQL(createTable.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled, by dropping the table and rebuilding it, which
		// discards every stored book; any other version pair leaves the schema unchanged.
		if (2 == newVersion && 1 == oldVersion) {
			db.execSQL("drop table " + Book.TABLE);
			onCreate(db);
		}
	}

}
