package com.telnovel.palmchat.util;

import com.core.AfFriendInfo;
import com.core.AfMessageInfo;
import com.core.AfPalmchat;
import com.core.cache.CacheManager;
import com.fennolix.gphone.R;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.ui.activity.main.model.MainAfFriendInfo;

/**
 * Keeps chat messages in the recent-chats list (cache list 4, entries of MainAfFriendInfo) and
 * classifies message types. Bits 8-11 of a type give its kind: 0x100 a group chat message (the
 * core's table 256), 0x200 a private one (table 512); any other kind, such as a friend request
 * someone sent, is neither.
 */
public class MessagesUtils {
	private static final int KIND_MASK = 0xF00;
	private static final int KIND_GROUP = 0x100;
	private static final int KIND_PRIVATE = 0x200;
	/**
	 * Private message recording a friend request the user sent.
	 */
	private static final int MSG_FRIEND_REQ_SENT = KIND_PRIVATE | 8;

	public static boolean isPrivateMessage(int type) {
		return (type & KIND_MASK) == KIND_PRIVATE;
	}

	public static boolean isGroupChatMessage(int type) {
		return (type & KIND_MASK) == KIND_GROUP;
	}

	/**
	 * Records in the chat with afid that the user sent a friend request: the message is stored in
	 * the core database and put at the head of the recent chats.
	 */
	public static AfMessageInfo addMsg2Chats(AfPalmchat core, String afid, int status) {
		AfMessageInfo msg = new AfMessageInfo();
		msg.fromAfId = CacheManager.getInstance().getMyProfile().afId;
		msg.toAfId = afid;
		msg.client_time = System.currentTimeMillis();
		msg.msg = PalmchatApp.getApplication().getString(R.string.add_friend_req);
		msg.type = MSG_FRIEND_REQ_SENT;
		msg.status = status;
		msg._id = core.AfDbMsgInsert(msg);
		insertMsg(msg, true, true);
		return msg;
	}

	/**
	 * Puts the user among the friends (cache list 0).
	 */
	public static void onAddFriendSuc(AfFriendInfo friend) {
		friend.type = 0;
		CacheManager.getInstance().getFriendsCacheSortListEx((byte) 0).saveOrUpdate(friend, false, true);
	}

	/**
	 * Takes the friend-request entry holding msg out of the recent chats. The two flags are the
	 * list flags of insertMsg; removing needs neither.
	 */
	@SuppressWarnings("unchecked")
	public static void removeFreqMsg(AfMessageInfo msg, boolean toHead, boolean notify) {
		CacheManager.CacheSortList<Object> chats = CacheManager.getInstance().getCacheSortListEx((byte) 4);
		for (Object entry : chats.getList()) {
			AfMessageInfo entryMsg = ((MainAfFriendInfo) entry).afMsgInfo;
			if (entryMsg == msg || (entryMsg != null && entryMsg._id == msg._id && !isChatMessage(entryMsg.type))) {
				chats.remove(entry);
			}
		}
	}

	/**
	 * Makes msg the last message of its chat in the recent chats, creating the chat entry when
	 * there is none; toHead and notify as CacheSortList.saveOrUpdate takes them.
	 */
	@SuppressWarnings("unchecked")
	public static void insertMsg(AfMessageInfo msg, boolean toHead, boolean notify) {
		String myAfid = CacheManager.getInstance().getMyProfile().afId;
		String afid = msg.fromAfId == null || msg.fromAfId.equals(myAfid) ? msg.toAfId : msg.fromAfId;
		MainAfFriendInfo chat = MainAfFriendInfo.getMainAfFriendInfoFromAfID(afid);
		if (chat == null) {
			chat = new MainAfFriendInfo();
			chat.afFriendInfo = findFriend(afid);
		}
		chat.afMsgInfo = msg;
		CacheManager.getInstance().getCacheSortListEx((byte) 4).saveOrUpdate(chat, toHead, notify);
	}

	/**
	 * Gives the recent-chats copy of msg (same kind and id) the new status.
	 */
	public static void setRecentMsgStatus(AfMessageInfo msg, int status) {
		for (Object entry : CacheManager.getInstance().getCacheSortListEx((byte) 4).getList()) {
			AfMessageInfo entryMsg = ((MainAfFriendInfo) entry).afMsgInfo;
			if (entryMsg != null && entryMsg._id == msg._id && (entryMsg.type & KIND_MASK) == (msg.type & KIND_MASK)) {
				entryMsg.status = status;
			}
		}
	}

	private static boolean isChatMessage(int type) {
		return isPrivateMessage(type) || isGroupChatMessage(type);
	}

	/**
	 * The cached contact record of afid (friends, then the other lists), or a bare one.
	 */
	private static AfFriendInfo findFriend(String afid) {
		for (byte list : new byte[] { 0, 1, 2, 6 }) {
			AfFriendInfo friend = CacheManager.getInstance().getFriendsCacheSortListEx(list).search(afid, false, true);
			if (friend != null) {
				return friend;
			}
		}
		AfFriendInfo friend = new AfFriendInfo();
		friend.afId = afid;
		return friend;
	}
}
