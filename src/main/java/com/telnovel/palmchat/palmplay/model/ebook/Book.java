/*
 * Models one e-book row. The string constants name the t_book table and its columns, and both
 * BookHelper's schema and BookMgr's queries and JSON parsing use them; the fields hold one row's
 * values.
 */
package com.telnovel.palmchat.palmplay.model.ebook;

import java.io.Serializable;

public class Book implements Serializable {

	/** 数据库 变量区 **/

	public static final String ID = "id";
	/**
	 * _id is the local autoincrement key, where 0 means not yet stored, while id is the book's own
	 * string id taken from the JSON data.
	 */
	public static final String _ID = "_id";
	public static final String ADD_TIME = "addTime";
	public static final String LAST_OPTION_TIME = "lastOptionTime";
	public static final String PROGRESS = "progress";
	public static final String NAME = "name";
	public static final String AUTHOR = "author";
	public static final String INTRO = "intro";
	public static final String IMAGE_PATH = "imagePath";
	public static final String CONTENT_PATH = "contentPath";
	public static final String CONTENT_SD_PATH = "contentSDPath";
	public static final String TABLE = "t_book";
	public static final String BOOK = "book";

	public long addTime;
	public long lastOptionTime;

	public long progress;
	public String name;
	public String author;
	public String intro;
	public String id;
	public String imagePath;
	public String contentPath;
	public String contentSDPath;
	public int _id;

	/**
	 * downloadLength and downloadProrgess have no column, so BookMgr neither stores nor reads
	 * them.
	 */
	public int downloadLength;
	public int downloadProrgess;

	@Override
	public String toString() {
		return "Book [_id=" + _id + ", id=" + id + ", name=" + name
				+ ", author=" + author + ", intro=" + intro + ", imagePath="
				+ imagePath + ", contentPath=" + contentPath
				+ ", contentSDPath=" + contentSDPath + ", addTime=" + addTime
				+ ", lastOptionTime=" + lastOptionTime + ", progress="
				+ progress + ", downloadLength=" + downloadLength
				+ ", downloadProrgess=" + downloadProrgess + "]";
	}

}
