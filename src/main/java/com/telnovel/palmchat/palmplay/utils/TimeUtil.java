package com.telnovel.palmchat.palmplay.utils;

import android.content.Context;

import com.telnovel.palmchat.palmplay.manager.FilePathManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times and the file of the offline member (bus) service: the member recharge writes the expiry
 * time in milliseconds to getDateDir, and PhoneDeviceInfo reads it back to tell whether the member
 * time is still running and how many minutes are left.
 */
public class TimeUtil {

	public static final long one_minute = 60 * 1000L;

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String MEMBER_DATE_FILE = "palmplay_member_date";

	/**
	 * The local date and time the given number of hours from now, e.g. "2026-12-16 14:30:00".
	 */
	public static String getHourDate(int hours) {
		Date date = new Date(System.currentTimeMillis() + hours * 60 * one_minute);
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	/**
	 * Parses a getHourDate string back to milliseconds; 0 if it cannot be parsed.
	 */
	public static long getStringToDate(String dateStr) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Path of the member expiry file, in the app's private files dir.
	 */
	public static String getDateDir(Context context) {
		return new File(context.getFilesDir(), MEMBER_DATE_FILE).getAbsolutePath();
	}

	/**
	 * Replaces the file's content with text.
	 */
	public static void setFileWriter(String path, String text) {
		FilePathManager.jsonToFilePath(text, path);
	}

	/**
	 * The file's content, or null when the file does not exist or cannot be read.
	 */
	public static String getReadFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, "UTF-8").trim();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Whole minutes from now until the expiry (milliseconds as a string), rounded up so that a
	 * running member time never shows 0; 0 once the expiry has passed.
	 */
	public static long getDistanceTime(long now, String expiry) {
		long distance = Long.parseLong(expiry) - now;
		if (distance <= 0) {
			return 0;
		}
		return (distance + one_minute - 1) / one_minute;
	}

	public static void deteleFile(String path) {
		new File(path).delete();
	}
}
