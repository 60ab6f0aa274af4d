/*
 * Carries one event's result as an action tag, a success flag and keyed extras; the typed getters
 * return a given default whenever a key is missing or holds another type.
 */
package com.telnovel.palmchat.palmplay.network;

import java.util.HashMap;

/**
 * The EventBus payload of the palmplay screens: an action tag, the success flag of the request
 * behind it and its extras by key.
 */
public class EventMainThreadEntity {

	public boolean isSuccess;

	private String action;

	private final HashMap<String, Object> extras = new HashMap<String, Object>();

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * A key already present is overwritten.
	 */
	public void put(String key, Object value) {
		extras.put(key, value);
	}

	public String getString(String key) {
		Object value = extras.get(key);
		// Any stored type reads as text, e.g. Integer 5 gives "5".
		return value == null ? null : value.toString();
	}

	public int getInt(String key, int defaultValue) {
		Object value = extras.get(key);
		// Any Number converts, so a stored Long may be truncated; the string "5" is not parsed and
		// gives defaultValue.
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		Object value = extras.get(key);
		return value instanceof Number ? ((Number) value).longValue() : defaultValue;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = extras.get(key);
		// The string "true" is not a Boolean and gives defaultValue.
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	@Override
	public String toString() {
		return "EventMainThreadEntity [action=" + action + ", isSuccess=" + isSuccess + ", extras=" + extras + "]";
	}
}
