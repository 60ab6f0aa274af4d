package com.telnovel.palmchat.ui.activity.main.model;

import com.telnovel.palmchat.util.MessagesUtils;
import com.core.AfFriendInfo;
import com.core.AfGrpProfileInfo;
import com.core.AfMessageInfo;
import com.core.cache.CacheManager;

import java.util.List;

/**
 * One entry of the chats and contacts lists: a friend or a group, with the last message shown
 * for it. The recent-chats list (cache list 4) holds these entries.
 */
public class MainAfFriendInfo {

	public AfFriendInfo afFriendInfo;
	public AfGrpProfileInfo afGrpInfo;
	public AfMessageInfo afMsgInfo;

	/**
	 * The recent-chats entry of the friend request from afid: its message is neither a private
	 * nor a group chat message. Null when there is none.
	 */
	public static MainAfFriendInfo getFreqInfoFromAfID(String afid) {
		for (MainAfFriendInfo info : recentChats()) {
			if (isFrom(info, afid) && info.afMsgInfo != null && isFriendRequest(info.afMsgInfo)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * The recent-chats entry of the chat with afid (not a friend request). Null when there is
	 * none.
	 */
	public static MainAfFriendInfo getMainAfFriendInfoFromAfID(String afid) {
		for (MainAfFriendInfo info : recentChats()) {
			if (isFrom(info, afid) && (info.afMsgInfo == null || !isFriendRequest(info.afMsgInfo))) {
				return info;
			}
		}
		return null;
	}

	private static List<MainAfFriendInfo> recentChats() {
		return CacheManager.getInstance().getCacheSortListEx((byte) 4).getList();
	}

	private static boolean isFrom(MainAfFriendInfo info, String afid) {
		return info.afFriendInfo != null && afid != null && afid.equals(info.afFriendInfo.afId);
	}

	private static boolean isFriendRequest(AfMessageInfo msg) {
		return !MessagesUtils.isPrivateMessage(msg.type) && !MessagesUtils.isGroupChatMessage(msg.type);
	}
}
