/*
 * Stand-in for the app's native core (com.core): the friend record of the core's contact lists.
 */
package com.core;

import java.io.Serializable;

/**
 * A user as the contact lists hold him: afid, names, sex, avatar and phone. head_img_path is
 * "<afid>,<serial>,<avatar server URL>/d".
 */
public class AfFriendInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String afId;
	public String name;
	/** The name the signed-in user gave this friend. */
	public String alias;
	public byte sex;
	/** Relation kind: 0 friend, 1 and 2 other lists, 13 official account. */
	public int type;
	public String signature;
	public String country;
	public String head_img_path;
	public String local_img_path;
	/** Phone number of a contact from the phone book. */
	public String user_msisdn;

	/** The avatar server URL: the third field of head_img_path without "/d", or "". */
	public String getServerUrl() {
		String[] parts = headParts();
		return parts.length >= 3 ? parts[2].replaceAll("/d", "") : "";
	}

	/** The afid in head_img_path (first field), or afId when there is no avatar. */
	public String getAfidFromHead() {
		String[] parts = headParts();
		return parts.length >= 1 && parts[0].length() > 0 ? parts[0] : afId;
	}

	/** The avatar's serial (second field of head_img_path), or "". */
	public String getSerialFromHead() {
		String[] parts = headParts();
		return parts.length >= 2 ? parts[1] : "";
	}

	private String[] headParts() {
		return head_img_path == null ? new String[0] : head_img_path.split(",");
	}
}
