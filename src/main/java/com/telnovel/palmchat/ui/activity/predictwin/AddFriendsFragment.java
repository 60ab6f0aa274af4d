/*
 * Shows a list of recommended users, each with rank, avatar, name, points and win rate, and lets
 * the user send each one a friend request. findviews starts the recommendation request and binds
 * an adapter to the shared _ranking list, which the flag 215 callback fills. A row's add button
 * fetches that user's profile (flag 70). When the per-user gate in the cache's clickable map
 * allows it, the button also sends a request message. That message's flag 33 callback records the
 * request, adds a chat entry and broadcasts FRIEND_REQ_CALLBACK. The map entry keyed by afid plus
 * "_ADD_FRIEND" flips on each tap and on each successful send.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.logic.ReadyConfigXML;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.ui.activity.main.model.MainAfFriendInfo;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.MessagesUtils;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.telnovel.palmchat.util.StringUtil;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.universalimageloader.core.ImageManager;
import com.fennolix.gphone.R;
import com.core.AfFriendInfo;
import com.core.AfGrpProfileInfo;
import com.core.AfLottery;
import com.core.AfMessageInfo;
import com.core.AfPalmchat;
import com.core.AfProfileInfo;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddFriendsFragment extends BaseFragment implements AfHttpResultListener {

	private Context context;
	private ListView mAddFriendsListview;
	private AddFriendsAdapter mAddFriendsAdapter;
	private String mFriendAfid;
	/**
	 * Set by a row's add button at tap time. The add request also carries its afid in user_data;
	 * other callbacks target this field, so a second tap retargets them.
	 */
	private String mUserafid;
	private RelativeLayout mRankingPromptSentence;
	/**
	 * Backs the adapter by reference: rows appended here by the flag 215 callback appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<AfLottery.Ranking> _ranking;
	/**
	 * Receives the chat entries merged by CommonUtils.getRealList after a successful request in
	 * the flag 29 branch.
	 */
	private ArrayList<AfMessageInfo> listChats = new ArrayList<AfMessageInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter, the handler's toast and the result broadcast all use this activity context.
		context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_addfriends);
		findviews();
		return mMainView;
	}

	public AfProfileInfo afProfileInfo;

	public void findviews() {

		// Own profile and core are loaded first because getFriendlist reads afProfileInfo.afId and
		// mAfCorePalmchat.
		afProfileInfo = CacheManager.getInstance().getMyProfile();
		mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;

		mAddFriendsListview = (ListView) findViewById(R.id.addfriends_listview);

		// Results come back through AfOnResult under flag 215, since this fragment is passed as
		// the listener.
		getFriendlist();
		_ranking = new ArrayList<AfLottery.Ranking>();
		mAddFriendsAdapter = new AddFriendsAdapter(context, _ranking);
		mAddFriendsListview.setAdapter(mAddFriendsAdapter);

	}

	private void getFriendlist() {
		mAfCorePalmchat.AfHttpPredictGetRecommendFriendlist(afProfileInfo.afId, this);

	}

	private String getAfid() {
		AfProfileInfo afProfileInfo = CacheManager.getInstance().getMyProfile();
		return afProfileInfo.afId;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Message 2 carries the target afid as obj; it shows the request-sent
	 * toast and passes that afid to setFriendReqTime under the own afid.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ToastManager.getInstance().show(context, context.getString(R.string.add_friend_req));
				String my_afid = CacheManager.getInstance().getMyProfile().afId;
				SharePreferenceUtils.getInstance(context).setFriendReqTime(my_afid, (String) msg.obj);
				break;

			}
		};
	};

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {

		switch (flag) {
		case 29: {
			if (0 == code) {

				// Request code 4 turns the pending request for mUserafid into a new-friend entry;
				// any other value takes the request-sent path: gate flip, toast and chat entry.
				int reqs = (Integer) user_data;
				AfPalmchat core = PalmchatApp.getApplication().mAfCorePalmchat;
				if (reqs == 4) {
					MainAfFriendInfo aff = MainAfFriendInfo.getFreqInfoFromAfID(mUserafid);
					new_friend_insert(core, aff);
				} else {

					// Flips the gate for mUserafid again, then the handler message shows the toast
					// on the handler's thread.
					update_addFriend_clickable(mUserafid, code);
					handler.sendMessage(handler.obtainMessage(2, mUserafid));

					AfPalmchat afPalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
					AfMessageInfo afMessageInfo = MessagesUtils.addMsg2Chats(afPalmchat, mUserafid, 0);
					CommonUtils.getRealList(listChats, afMessageInfo);
				}

				// 发送通知
				sendFriendReqOnResultBroadcast(code, mUserafid, reqs);
			}

		}
		break;
		case 33: {
			if (0 == code) {

				// Here user_data is a String. The add button sends "3," followed by the afid, which
				// parses to req 3 and takes the first branch.
				String[] cmd = ((String) user_data).split(",", 2);
				// parseInt throws NumberFormatException if the part before the comma is not an
				// integer.
				int req = Integer.parseInt(cmd[0]);
				AfPalmchat core = PalmchatApp.getApplication().mAfCorePalmchat;
				String afid = cmd.length > 1 ? cmd[1] : mUserafid;

				if (req == 3) {
					update_addFriend_clickable(afid, code);
					handler.obtainMessage(2, afid).sendToTarget();
					MessagesUtils.addMsg2Chats(core, afid, 0);

					// 发送通知
					sendFriendReqOnResultBroadcast(code, afid, req);
				} else {
					// Any other req is forwarded as a friend operation with req as user_data, so
					// its answer carries the Integer form the flag 29 branch casts.
					core.AfHttpFriendOpr("all", afid, (byte) 1, (byte) 1, (byte) 0, null, req, this);
				}
			}

		}
		break;
		case 70: {
			// Answer to the AfHttpGetInfo call the add button makes with flag 70.
			if (0 == code && result != null && result instanceof AfProfileInfo) {
				AfProfileInfo afInfo = (AfProfileInfo) result;
				int type = afInfo.type;
				updateProfile(afInfo);

			}
		}

		break;
		case 215: {// 推荐好友
			if (0 == code && result != null) {
				AfLottery _AfLottery = (AfLottery) result;
				if (_AfLottery != null) {
					ArrayList<AfLottery.Ranking> mAddFriends = _AfLottery.rankingList;
					if (mAddFriends != null && mAddFriends.size() > 0) {
						PalmchatLogUtils.d("==", "onresult");

						// Rows are appended, not replaced, so each delivery adds to the list; a
						// null or empty rankingList leaves it unchanged.
						_ranking.addAll(mAddFriends);
						mAddFriendsAdapter.notifyDataSetChanged();
					}

				}

			}
		}
			break;

		}

	}

	/**
	 * The message text is set on the calling thread, while the database and cache work runs on a
	 * new background thread. aff must be non-null with afFriendInfo and afMsgInfo set, since both
	 * are read at once.
	 */
	private void new_friend_insert(final AfPalmchat core, final MainAfFriendInfo aff) {
		String aa = CommonUtils.replace("{$targetName}", aff.afFriendInfo.name, context.getString(R.string.frame_toast_friend_req_success));
		aff.afMsgInfo.msg = aa;

		new Thread() {
			public void run() {
				new ReadyConfigXML().saveReadyInt("pf_add_succ");
				MessagesUtils.onAddFriendSuc(aff.afFriendInfo);

				// The old request message is removed before the same object is retyped 521 and
				// inserted. The id returned by AfDbMsgInsert is stored before insertMsg receives
				// the message.
				MessagesUtils.removeFreqMsg(aff.afMsgInfo, true, true);
				aff.afMsgInfo.type = 521;
				int _id = core.AfDbMsgInsert(aff.afMsgInfo);
				aff.afMsgInfo._id = _id;
				MessagesUtils.insertMsg(aff.afMsgInfo, true, true);

				handler.obtainMessage(3000, aff.afMsgInfo).sendToTarget();

			}
		}.start();
	}

	/**
	 * Places the profile in friend cache list 0, 1 or 2, checking 0 first, then 1, and falling
	 * back to 2. It sets type to match that list; a list 0 hit also keeps the cached alias.
	 */
	private void updateProfile(AfProfileInfo result) {
		AfFriendInfo aff = (AfFriendInfo) CacheManager.getInstance().getFriendsCacheSortListEx((byte) 0)
				.search(result, false, true);
		mAfCorePalmchat.AfDbProfileGetFollowtype(result.afId);
		if (null != aff) {
			result.alias = aff.alias;
			result.type = 0;
			CacheManager.getInstance().getFriendsCacheSortListEx((byte) 0).saveOrUpdate(result, false, true);
		} else {
			Object temp = CacheManager.getInstance().getFriendsCacheSortListEx((byte) 1)
					.search(result, false, true);
			if (null != temp) {
				result.type = 1;
				CacheManager.getInstance().getFriendsCacheSortListEx((byte) 1).saveOrUpdate(result, false, true);
			} else {
				result.type = 2;
				CacheManager.getInstance().getFriendsCacheSortListEx((byte) 2).saveOrUpdate(result, false, true);
			}
		}

		// Saved to the database after type is set, so the stored type matches the chosen list.
		mAfCorePalmchat.AfDbProfileSaveOrUpdate(2, result);

		MainAfFriendInfo tmpReq = MainAfFriendInfo.getFreqInfoFromAfID(result.afId);
		if (null != tmpReq) {
			tmpReq.afFriendInfo = result;

		}

		// Copies head image, name, sex and signature into every member with this afid in every
		// group of group list 3; each group's members list must be non-null.
		List<AfGrpProfileInfo> groupList = CacheManager.getInstance().getGrpCacheSortList((byte) 3).getList();
		if (null != groupList) {
			for (int i = 0; i < groupList.size(); i++) {
				AfGrpProfileInfo group = groupList.get(i);
				ArrayList<AfGrpProfileInfo.AfGrpProfileItemInfo> members = group.members;
				for (int j = 0; j < members.size(); j++) {
					AfGrpProfileInfo.AfGrpProfileItemInfo member = members.get(j);
					if (result.afId.equals(member.afid)) {
						member.head_image_path = result.head_img_path;
						member.name = result.name;
						member.sex = result.sex;
						member.signature = result.signature;
					}
				}
			}
		}

		// The chat entry in list 4 is re-saved so it carries the new profile.
		MainAfFriendInfo chat = MainAfFriendInfo.getMainAfFriendInfoFromAfID(result.afId);
		if (null != chat) {
			chat.afFriendInfo = result;
			CacheManager.getInstance().getCacheSortListEx((byte) 4).saveOrUpdate(chat, false, true);
		}

	}

	/**
	 * Sends the target afid, result code and request code as the extras fromAfId, code and
	 * flagReq.
	 */
	private void sendFriendReqOnResultBroadcast(int code, String afid, int flagReq) {
		Intent intent = new Intent("FRIEND_REQ_CALLBACK");
		intent.putExtra("fromAfId", afid);
		intent.putExtra("code", code);
		intent.putExtra("flagReq", flagReq);
		context.sendBroadcast(intent);
	}

	/**
	 * Splits on commas and returns the second field, or "" when img is null or has fewer than two
	 * fields; "a,b,c" gives "b".
	 */
	private String app(String img) {
		String sn = "";
		if (img != null) {
			String[] ss = img.split(",");
			if (ss.length >= 2) {
				sn = ss[1];
			}
		}
		return sn;
	}

	/**
	 * Returns the third comma-separated field with matches of "/d" removed, or "" when there are
	 * fewer than three; "a,b,c" gives "c". The row passes it to the avatar loader as the server
	 * URL.
	 */
	private String amm(String img) {

		String ams = "";
		if (img != null) {
			String[] ss = img.split(",");
			if (ss.length >= 3) {
				ams = ss[2].replaceAll("/d", "");
			}
		}
		return ams;
	}

	/**
	 * Holds the fragment's _ranking list itself rather than a copy of it; item ids are positions.
	 */
	public class AddFriendsAdapter extends BaseAdapter {
		private ArrayList<AfLottery.Ranking> lists;
		private Context context;
		private LayoutInflater mInflater;

		public AddFriendsAdapter(Context context, ArrayList<AfLottery.Ranking> _ranking) {
			this.context = context;
			this.lists = _ranking;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in the tag. Every field, including the add text
			// and listeners, is set again on each bind, so nothing carries over from the previous
			// row.
			ViewHolder viewholder = null;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking_list, null);
				viewholder.textPrizename = (TextView) convertView.findViewById(R.id.text_Prize_name);
				viewholder.textUserName = (TextView) convertView.findViewById(R.id.text_user_name);
				viewholder.textAmount = (TextView) convertView.findViewById(R.id.text_amount);
				viewholder.textWin = (TextView) convertView.findViewById(R.id.text_win);
				viewholder.imgPlayerPhoto = (ImageView) convertView.findViewById(R.id.img_player_photo);
				viewholder.txtfollow = (TextView) convertView.findViewById(R.id.text_follow);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.txtfollow.setText(R.string.add);
			// Rank is position plus one, so the first row reads 1.
			viewholder.textPrizename.setText(String.valueOf(position + 1));
			AfLottery.Ranking mRanking = lists.get(position);
			String afid = mRanking.afid;
			String name = mRanking.name;
			if (StringUtil.isNullOrEmpty(name)) {
				// afid must be non-null here; with no name, every "a" is stripped, so "a12345"
				// shows "12345".
				name = afid.replace("a", "");
			}
			String img = mRanking.local_img_path;
			String sn = app(img);
			String serverUrl = amm(img);
			byte sex = 0;
			// Avatar is requested at 160x160 with sex fixed to 0.
			ImageManager.getInstance().DisplayAvatarImage(viewholder.imgPlayerPhoto, serverUrl, afid, "160x160", sex, sn, null);
			viewholder.textUserName.setText(name);
			long points = lists.get(position).points;
			// US grouping: 1234567 points shows as 1,234,567.
			NumberFormat usFormat = NumberFormat.getIntegerInstance(Locale.US);
			String amount = usFormat.format(points);
			viewholder.textAmount.setText(amount);
			int win = mRanking.winrate;
			// Integer division truncates: a winrate of 4567 shows 45%.
			int winsss = win / 100;
			viewholder.textWin.setText(String.valueOf(winsss + "%"));

			// Reads the afid at tap time from the captured position and stores it in mUserafid.
			// The profile fetch always runs; the request message is sent only if the own name is
			// non-empty and the gate returns true.
			viewholder.txtfollow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mUserafid = lists.get(position).afid;
					String data[] = { mUserafid };

					AfProfileInfo info = new AfProfileInfo();
					info.afId = mUserafid;
					mAfCorePalmchat.AfHttpGetInfo(data, 70, null, null, AddFriendsFragment.this);

					String name = CacheManager.getInstance().getMyProfile().name;
					if (!TextUtils.isEmpty(name)) {
						// Flips the gate: a stored false becomes true and the message is sent,
						// while a stored true becomes false and nothing is sent. With no entry it
						// returns true and sends without creating one.
						boolean addFriend_clickable = update_addFriend_clickable(mUserafid, -1);

						if (addFriend_clickable) {
							// Type 3 with user_data "3," plus the afid routes the answer to the
							// req 3 branch of flag 33. The text fills {$targetName} with the
							// sender's own name.
							mAfCorePalmchat.AfHttpSendMsg(mUserafid, System.currentTimeMillis(),
									getString(R.string.want_to_be_friend).replace("{$targetName}", name),
									(byte) 3, "3," + mUserafid, AddFriendsFragment.this);
						}
					}
				}
			});

			viewholder.imgPlayerPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

				}
			});
			return convertView;
		}

		public class ViewHolder {
			View txtView;
			ImageView imgPlayerPhoto;
			TextView txtfollow;
			TextView textPrizename;
			TextView textUserName;
			TextView textAmount;
			TextView textWin;

		}
	}

	/**
	 * Returns true without touching the map when afid has no entry. Otherwise it inverts the
	 * stored value and returns the new one, so repeated calls alternate.
	 */
	public boolean update_addFriend_clickable(String afid, int code) {// 更改关注按钮的点击状态
		boolean clickable = true;
		if (CacheManager.getInstance().getClickableMap().containsKey(afid + "_ADD_FRIEND")) {
			if (CacheManager.getInstance().getClickableMap().get(afid + "_ADD_FRIEND")) {
				CacheManager.getInstance().getClickableMap().put(afid + "_ADD_FRIEND", false);
			} else {
				CacheManager.getInstance().getClickableMap().put(afid + "_ADD_FRIEND", true);
			}

			set_addFriend_clickable(afid, code);

			clickable = CacheManager.getInstance().getClickableMap().get(afid + "_ADD_FRIEND");
		}
		return clickable;
	}

	/**
	 * Creates an entry set to false when none exists, then only logs the stored value; it changes
	 * no view.
	 */
	public void set_addFriend_clickable(String afid, int code) {
		PalmchatLogUtils.e("set_addFriend_clickable", "" + code);
		if (!CacheManager.getInstance().getClickableMap().containsKey(afid + "_ADD_FRIEND")) {
			CacheManager.getInstance().getClickableMap().put(afid + "_ADD_FRIEND", false);
		}
		if (CacheManager.getInstance().getClickableMap().containsKey(afid + "_ADD_FRIEND")) {
			boolean boo = CacheManager.getInstance().getClickableMap().get(afid + "_ADD_FRIEND");
			if (!boo) {
				PalmchatLogUtils.e("img_gift.setClickable", "lin_tab_follow.setClickable = true");
			} else {
				PalmchatLogUtils.e("img_gift.setClickable", "lin_tab_follow.setClickable = false");
			}
		}

	}

}
