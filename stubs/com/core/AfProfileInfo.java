/*
 * Stand-in for the app's native core (com.core): a user's full profile.
 */
package com.core;

/** A profile: the friend fields plus the bound phone and the dating settings. */
public class AfProfileInfo extends AfFriendInfo {

	private static final long serialVersionUID = 1L;

	public String phone;
	public String phone_cc;
	public boolean is_bind_phone;
	public AfDatingInfo dating = new AfDatingInfo();

	/** The afid as users see it: without the leading "a" of a user account. */
	public String showAfid() {
		return afId != null && afId.startsWith("a") ? afId.substring(1) : afId;
	}

	/** A friend record with the profile's friend fields. */
	public static AfFriendInfo profileToFriend(AfProfileInfo profile) {
		if (profile == null) {
			return null;
		}
		AfFriendInfo friend = new AfFriendInfo();
		friend.afId = profile.afId;
		friend.name = profile.name;
		friend.alias = profile.alias;
		friend.sex = profile.sex;
		friend.type = profile.type;
		friend.signature = profile.signature;
		friend.country = profile.country;
		friend.head_img_path = profile.head_img_path;
		friend.local_img_path = profile.local_img_path;
		friend.user_msisdn = profile.phone;
		return friend;
	}
}
