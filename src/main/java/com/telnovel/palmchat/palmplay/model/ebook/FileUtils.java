package com.telnovel.palmchat.palmplay.model.ebook;

import java.io.File;

/**
 * File helpers of the e-book shelf.
 */
public class FileUtils {

	/**
	 * Deletes the file; true if it is gone afterwards, so a missing file counts as deleted.
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}
}
