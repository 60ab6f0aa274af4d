package com.telnovel.palmchat.listener;

import com.telnovel.palmchat.ui.activity.main.model.MainAfFriendInfo;

/**
 * Implemented by the activity hosting the contacts page: called when the user picks a contact
 * row, either a group chat (afGrpInfo set) or a friend (afFriendInfo set), to send to it.
 */
public interface FragmentSendFriendCallBack {
	void onSendFriend(MainAfFriendInfo info);
}
