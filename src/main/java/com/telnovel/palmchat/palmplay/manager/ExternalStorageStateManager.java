package com.telnovel.palmchat.palmplay.manager;

import android.os.StatFs;

/**
 * Free space of a file system.
 */
public class ExternalStorageStateManager {

	/**
	 * Bytes available to the app on the file system of statFs (available blocks x block size).
	 */
	public static long getAvailableInternalMemorySize(StatFs statFs) {
		return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
	}
}
