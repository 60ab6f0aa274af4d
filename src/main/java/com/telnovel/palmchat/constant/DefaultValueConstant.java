package com.telnovel.palmchat.constant;

/**
 * Default values that mark a field as not set.
 */
public class DefaultValueConstant {
	/**
	 * Server id (fid) of a message that has not been sent yet.
	 */
	public static final String MSG_INVALID_FID = "-1";
}
