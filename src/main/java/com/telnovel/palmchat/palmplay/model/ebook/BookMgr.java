/*
 * Keeps the shelf of e-books in BookHelper's t_book table. parseJsonArray turns JSON into unsaved
 * Book objects, addOrUpdate inserts or updates a row keyed by _id, find and findBookBySDPath read
 * rows back, and delete removes a row along with its files. Each database method opens its own
 * connection from the helper and closes it before returning. File paths are built by joining the
 * external storage root with base_dir.
 */
package com.telnovel.palmchat.palmplay.model.ebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookMgr {

	BookHelper helper;
	/**
	 * base_dir has no trailing separator, so a stored relative path is appended directly: "/x"
	 * gives <root>/ebook/x, while "x" would give <root>/ebookx.
	 */
	public static final String base_dir = "ebook";
	Context context;

	public BookMgr(Context context) {
		this.context = context;
		helper = new BookHelper(context);
	}

	/**
	 * getString throws when any of the six keys is missing, and the exception propagates, so one
	 * bad entry fails the whole array; every returned book has _id 0, so addOrUpdate would insert
	 * it.
	 */
	public static ArrayList<Book> parseJsonArray(JSONArray dataJsonArray)
			throws Exception {

		ArrayList<Book> books = new ArrayList<>();

		int length = dataJsonArray.length();

		for (int i = 0; i < length; i++) {
			JSONObject bookJson = dataJsonArray.getJSONObject(i);

			Book book = new Book();

			book.id = bookJson.getString(Book.ID);
			book.name = bookJson.getString(Book.NAME);
			book.author = bookJson.getString(Book.AUTHOR);
			book.intro = bookJson.getString(Book.INTRO);
			book.imagePath = bookJson.getString(Book.IMAGE_PATH);
			book.contentPath = bookJson.getString(Book.CONTENT_PATH);

			books.add(book);
		}

		return books;
	}

	public int addOrUpdate(Book book) {
		long now = System.currentTimeMillis();

		ContentValues cv = new ContentValues();
		cv.put(Book.ID, book.id);
		cv.put(Book.NAME, book.name);
		cv.put(Book.PROGRESS, book.progress);
		cv.put(Book.AUTHOR, book.author);
		cv.put(Book.INTRO, book.intro);
		cv.put(Book.IMAGE_PATH, book.imagePath);
		cv.put(Book.CONTENT_PATH, book.contentPath);

		// Both insert and update stamp lastOptionTime with the current time, and find sorts by
		// this column.
		cv.put(Book.LAST_OPTION_TIME, now);

		// When contentPath is set, the SD path is always rebuilt from it and overrides any
		// contentSDPath on the book; only books without a contentPath keep their own SD path.
		if (book.contentPath != null) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ base_dir;
			cv.put(Book.CONTENT_SD_PATH, path + book.contentPath);

		} else {

			cv.put(Book.CONTENT_SD_PATH, book.contentSDPath);
		}

		SQLiteDatabase db = helper.getWritableDatabase();

		int updateResult = 0;

		if (0 == book._id) {

			if (book.addTime > 0) {// addTime >0 时沿用已有的添加时间
				now = book.addTime;
			}

			cv.put(Book.ADD_TIME, now);
			// insert returns the new row id, or -1 on failure, which is cast to int and written
			// back to book._id so that a later call updates the row instead of inserting again.
			updateResult = (int) db.insert(Book.TABLE, null, cv);
			book._id = updateResult;

		} else {

			// Returns the number of rows changed, which is 0 when the _id no longer exists;
			// addTime is left as it is on update.
			updateResult = db.update(Book.TABLE, cv, "_id=?",
					new String[] { String.valueOf(book._id) });

		}

		db.close();

		return updateResult;
	}

	public ArrayList<Book> find() {

		SQLiteDatabase db = helper.getReadableDatabase();
		// Orders rows by lastOptionTime descending, so the most recently saved book comes first.
		Cursor cursor = db.query(Book.TABLE, null, null, null, null, null,
				Book.LAST_OPTION_TIME + " desc ");

		ArrayList<Book> books = new ArrayList<Book>();

		while (cursor.moveToNext()) {

			Book b = new Book();

			b._id = cursor.getInt(cursor.getColumnIndex(Book._ID));
			b.id = cursor.getString(cursor.getColumnIndex(Book.ID));
			b.addTime = cursor.getLong(cursor.getColumnIndex(Book.ADD_TIME));
			b.lastOptionTime = cursor.getLong(cursor
					.getColumnIndex(Book.LAST_OPTION_TIME));
			b.progress = cursor.getInt(cursor.getColumnIndex(Book.PROGRESS));
			b.name = cursor.getString(cursor.getColumnIndex(Book.NAME));
			b.author = cursor.getString(cursor.getColumnIndex(Book.AUTHOR));
			b.intro = cursor.getString(cursor.getColumnIndex(Book.INTRO));
			b.imagePath = cursor.getString(cursor
					.getColumnIndex(Book.IMAGE_PATH));
			b.contentPath = cursor.getString(cursor
					.getColumnIndex(Book.CONTENT_PATH));
			b.contentSDPath = cursor.getString(cursor
					.getColumnIndex(Book.CONTENT_SD_PATH));

			books.add(b);

		}
		cursor.close();
		db.close();

		return books;
	}

	/**
	 * Returns the last matching row when several share the path, or null when none match.
	 */
	public Book findBookBySDPath(String contentSDPath) {

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(Book.TABLE, null,
				Book.CONTENT_SD_PATH + "=?",
				new String[] { contentSDPath }, null, null, null);
		Book b = null;

		while (cursor.moveToNext()) {

			b = new Book();

			b._id = cursor.getInt(cursor.getColumnIndex(Book._ID));
			b.id = cursor.getString(cursor.getColumnIndex(Book.ID));
			b.addTime = cursor.getLong(cursor.getColumnIndex(Book.ADD_TIME));
			b.lastOptionTime = cursor.getLong(cursor
					.getColumnIndex(Book.LAST_OPTION_TIME));
			b.progress = cursor.getInt(cursor.getColumnIndex(Book.PROGRESS));
			b.name = cursor.getString(cursor.getColumnIndex(Book.NAME));
			b.author = cursor.getString(cursor.getColumnIndex(Book.AUTHOR));
			b.intro = cursor.getString(cursor.getColumnIndex(Book.INTRO));
			b.imagePath = cursor.getString(cursor
					.getColumnIndex(Book.IMAGE_PATH));
			b.contentPath = cursor.getString(cursor
					.getColumnIndex(Book.CONTENT_PATH));
			b.contentSDPath = cursor.getString(cursor
					.getColumnIndex(Book.CONTENT_SD_PATH));

		}
		cursor.close();
		db.close();

		return b;
	}

	/**
	 * Deletes the row by _id, then asks FileUtils to delete the content file at contentSDPath and
	 * the cover at the ebook folder plus imagePath; the returned count covers only database rows,
	 * and the file deletions are attempted even when no row matched.
	 */
	public int delete(Context context, Book book) {

		SQLiteDatabase db = helper.getWritableDatabase();

		int effectLineCount = db.delete(Book.TABLE, "_id=?", new String[] { ""
				+ book._id });

		FileUtils.deleteFile(book.contentSDPath);

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator + base_dir;

		FileUtils.deleteFile(path + book.imagePath);

		db.close();

		return effectLineCount;
	}

}
