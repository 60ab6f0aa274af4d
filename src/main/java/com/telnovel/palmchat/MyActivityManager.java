package com.telnovel.palmchat;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the app's live activities. BaseActivity and BaseFragmentActivity push themselves in
 * onCreate and pop themselves in onDestroy, so the top of the stack is the newest screen.
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static MyActivityManager getScreenManager() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Removes the activity from the stack without finishing it.
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * The newest live activity, or null when none is tracked.
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * Finishes every tracked activity that is not of the given class.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().equals(cls)) {
				finish(activity);
			}
		}
	}

	/**
	 * Finishes every tracked activity of the given class, so that the screen the route change
	 * opens next replaces it instead of stacking a second copy.
	 */
	public void popActivityWithRouteChange(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finish(activity);
			}
		}
	}

	private void finish(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
