package com.telnovel.palmchat.util;

import android.app.Activity;

/**
 * Key handling shared by the main screens.
 */
public class KeyDownUtil {

	/**
	 * Back on a main screen keeps the app alive: the task goes to the background instead of the
	 * screen finishing.
	 */
	public static void actionMain(Activity activity) {
		activity.moveTaskToBack(true);
	}
}
