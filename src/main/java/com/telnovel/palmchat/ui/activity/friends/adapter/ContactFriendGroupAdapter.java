package com.telnovel.palmchat.ui.activity.friends.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.palmchat.listener.FragmentSendFriendCallBack;
import com.telnovel.palmchat.ui.activity.main.model.MainAfFriendInfo;
import com.telnovel.palmchat.util.universalimageloader.core.ImageManager;
import com.fennolix.gphone.R;
import com.core.AfFriendInfo;

import java.util.List;

/**
 * Contacts as an expandable list: one header row per group name with its child count, and one
 * row per child (a group chat or a friend) with avatar, name and signature.
 */
public class ContactFriendGroupAdapter extends BaseExpandableListAdapter {

	private Activity mActivity;
	private List<String> mGroups;
	private List<List<MainAfFriendInfo>> mChildren;
	private FragmentSendFriendCallBack mCallBack;

	public ContactFriendGroupAdapter(Activity activity, List<String> groups,
			List<List<MainAfFriendInfo>> children, FragmentSendFriendCallBack callBack) {
		mActivity = activity;
		mGroups = groups;
		mChildren = children;
		mCallBack = callBack;
	}

	public void setList(List<List<MainAfFriendInfo>> children) {
		mChildren = children;
		notifyDataSetChanged();
	}

	/**
	 * Flat list position (for ExpandableListView.setSelection) of the first friend whose name
	 * starts with the letter; -1 when no friend does. Friends are the last child list. "#"
	 * matches names that do not start with a letter.
	 */
	public int getPositionForSection(int section) {
		int last = mChildren.size() - 1;
		if (last < 0) {
			return -1;
		}
		List<MainAfFriendInfo> friends = mChildren.get(last);
		for (int i = 0; i < friends.size(); i++) {
			if (sectionOf(friends.get(i)) == section) {
				// The side bar is used while only the friends group is expanded, so the rows
				// above friend i are the group headers up to and including the friends header.
				return last + 1 + i;
			}
		}
		return -1;
	}

	private char sectionOf(MainAfFriendInfo info) {
		String name = info.afFriendInfo == null ? null : info.afFriendInfo.name;
		if (name == null || name.length() == 0) {
			return '#';
		}
		char c = Character.toUpperCase(name.charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition < mChildren.size() ? mChildren.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.contact_friend_group_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.group_name);
		TextView count = (TextView) convertView.findViewById(R.id.tv_number);
		name.setText(mGroups.get(groupPosition));
		count.setText(String.valueOf(getChildrenCount(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.contact_friend_child_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.chats_photo);
			holder.name = (TextView) convertView.findViewById(R.id.chats_name);
			holder.sign = (TextView) convertView.findViewById(R.id.chats_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MainAfFriendInfo info = mChildren.get(groupPosition).get(childPosition);
		if (info.afGrpInfo != null) {
			holder.name.setText(info.afGrpInfo.name);
			holder.sign.setText("");
			holder.photo.setImageResource(R.drawable.icon_group_chat_list_n);
		} else {
			AfFriendInfo friend = info.afFriendInfo;
			holder.name.setText(friend.name);
			holder.sign.setText(friend.signature);
			ImageManager.getInstance().DisplayAvatarImage(holder.photo, friend.getServerUrl(),
					friend.getAfidFromHead(), "160x160", friend.sex, friend.getSerialFromHead(), null);
		}
		// A picked row goes to the host; without a host callback the tap does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onSendFriend(info);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder {
		ImageView photo;
		TextView name;
		TextView sign;
	}
}
