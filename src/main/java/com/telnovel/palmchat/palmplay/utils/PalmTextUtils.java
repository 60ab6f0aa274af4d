package com.telnovel.palmchat.palmplay.utils;

/**
 * Blank trimming of typed search keys. Blanks are whitespace and the ideographic space U+3000.
 */
public class PalmTextUtils {

	/**
	 * Removes the leading blanks only, e.g. "  ab c " gives "ab c ".
	 */
	public static String replaceFirstTrim(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceFirst("^[\\s\\u3000]+", "");
	}

	/**
	 * Removes leading and trailing blanks; null stays null.
	 */
	public static String trim(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
	}
}
