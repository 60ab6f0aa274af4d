package com.telnovel.palmchat.palmplay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts activities, with optional extras built by Params and optionally for a result.
 */
public class ActivityUtility {

	public static void switchTo(Context from, Class<?> to) {
		switchTo(from, to, null);
	}

	public static void switchTo(Context from, Class<?> to, Params params) {
		from.startActivity(buildIntent(from, to, params));
	}

	public static void switchTo(Activity from, Class<?> to, int requestCode) {
		switchTo(from, to, null, requestCode);
	}

	/**
	 * The result comes back to from.onActivityResult with this request code.
	 */
	public static void switchTo(Activity from, Class<?> to, Params params, int requestCode) {
		from.startActivityForResult(buildIntent(from, to, params), requestCode);
	}

	/**
	 * A context that is not an Activity has no task of its own, so the activity starts in a new
	 * task.
	 */
	private static Intent buildIntent(Context from, Class<?> to, Params params) {
		Intent intent = new Intent(from, to);
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (params != null) {
			params.putInto(intent);
		}
		return intent;
	}

	/**
	 * Intent extras by key, kept in insertion order. Each value becomes an extra of its own type
	 * (String, int, boolean, long), any other value a Serializable extra.
	 */
	public static class Params {

		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public static Params build() {
			return new Params();
		}

		public Params put(String key, Object value) {
			values.put(key, value);
			return this;
		}

		private void putInto(Intent intent) {
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (value instanceof String) {
					intent.putExtra(key, (String) value);
				} else if (value instanceof Integer) {
					intent.putExtra(key, ((Integer) value).intValue());
				} else if (value instanceof Boolean) {
					intent.putExtra(key, ((Boolean) value).booleanValue());
				} else if (value instanceof Long) {
					intent.putExtra(key, ((Long) value).longValue());
				} else {
					intent.putExtra(key, (Serializable) value);
				}
			}
		}
	}
}
