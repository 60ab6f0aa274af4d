package com.telnovel.palmchat.util;

import com.core.AfFriendInfo;
import com.core.AfResponseComm.AfLikeInfo;

/**
 * Builds broadcast records from the values the local database returns.
 */
public class BroadcastUtil {

	/**
	 * A like of the post chapterId, stored as row likeDbId; lid is the server's id ("" before
	 * the server has it), status 1024 = waiting for the server.
	 */
	public static AfLikeInfo toAfLikeinfo(int likeDbId, int chapterId, String lid, String time, String afId, int status,
			AfFriendInfo profile) {
		AfLikeInfo info = new AfLikeInfo();
		info._id = likeDbId;
		info.chapter_id = chapterId;
		info.lid = lid;
		info.time = time;
		info.afid = afId;
		info.status = status;
		info.profile = profile;
		return info;
	}
}
