package com.telnovel.palmchat.util;

/**
 * String checks.
 */
public class StringUtil {

	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
