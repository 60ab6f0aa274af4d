package com.telnovel.palmchat.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.listener.FragmentSendFriendCallBack;
import com.telnovel.palmchat.ui.activity.friends.ContactFriendGroup;
import com.telnovel.palmchat.ui.activity.main.model.MainAfFriendInfo;
import com.telnovel.palmchat.ui.activity.profile.ProfileActivity;
import com.fennolix.gphone.R;
import com.core.AfProfileInfo;

/**
 * Contacts screen: hosts ContactFriendGroup (group chats and friends) and is the fragment's
 * FragmentSendFriendCallBack: a picked contact opens its profile screen.
 */
public class ChatsContactsActivity extends BaseFragmentActivity implements FragmentSendFriendCallBack {

	private ContactFriendGroup mContactFriendGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chats_contacts);
		((TextView) findViewById(R.id.title_text)).setText(R.string.contacts);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mContactFriendGroup = new ContactFriendGroup();
		replaceFragment(R.id.framelayout_content, mContactFriendGroup);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fragment fills its lists only from setUserVisibleHint, and its views exist once the
		// activity has started, so the lists are read again on every return to this screen.
		mContactFriendGroup.setUserVisibleHint(true);
	}

	/**
	 * Opens the profile screen with the picked friend, or with the group chat's name and id.
	 */
	@Override
	public void onSendFriend(MainAfFriendInfo info) {
		AfProfileInfo profile = new AfProfileInfo();
		if (info.afGrpInfo != null) {
			profile.afId = info.afGrpInfo.afid;
			profile.name = info.afGrpInfo.name;
		} else {
			profile.afId = info.afFriendInfo.afId;
			profile.name = info.afFriendInfo.name;
			profile.local_img_path = info.afFriendInfo.local_img_path;
		}
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.putExtra(JsonConstant.KEY_PROFILE, profile);
		intent.putExtra(JsonConstant.KEY_AFID, profile.afId);
		startActivity(intent);
	}
}
