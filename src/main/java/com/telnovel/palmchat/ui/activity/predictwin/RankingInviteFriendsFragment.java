/*
 * Shows an expandable list of two groups: users from a server invite-friend request and the
 * phone's contacts, with each contact offering an SMS invitation. The server reply reaches
 * AfOnResult, which builds the adapter. Contacts come from a Query started in onActivityCreated,
 * and both completions, tokens 0 and 2, must arrive before filterContactRequest passes the contact
 * map to LooperThread. That thread drops the user's own number, sorts by name and posts the list
 * to mHandler. mHandler stores it in mPhoneFriend and rebuilds any existing adapter, so either
 * source may finish first. StatusThead separately writes a message status to the database.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.constant.DefaultValueConstant;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.ui.activity.invitefriends.Query;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.ui.slidingmenu.lib.SlidingMenu;
import com.telnovel.palmchat.util.MessagesUtils;
import com.telnovel.palmchat.util.universalimageloader.core.ImageManager;
import com.fennolix.gphone.R;
import com.core.AfFriendInfo;
import com.core.AfLottery;
import com.core.AfMessageInfo;
import com.core.AfProfileInfo;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 邀请朋友
 */
public class RankingInviteFriendsFragment extends BaseFragment implements 
		AfHttpResultListener,Query.OnQueryComplete {

	private static final String TAG = RankingInviteFriendsFragment.class
			.getCanonicalName();
	private ArrayList<AfLottery.Ranking> _ranking;
	private Query queryHandler;
	/**
	 * Starts empty, so an adapter built before contacts are sorted shows an empty Phonebook group
	 * until mHandler rebuilds it.
	 */
	private List<AfFriendInfo> mPhoneFriend;
	private RelativeLayout mBroadcastSelectionRegion;
	private boolean isShowPhoneContacts= true;
	private InviteFriendsAdapter mInviteFriendsAdapter;
	boolean mIsInit = true;
	boolean mIsGetPhoneContacts;
	private LooperThread mLooperThread;
	/**
	 * Both are set in getContacts and cleared by onComplete for tokens 0 and 2.
	 * filterContactRequest goes on only when neither is set, so it runs once both queries have
	 * answered, in either order.
	 */
	private boolean mWaitPhoneQuery,mWaitSimQuery;
	public AfProfileInfo afProfileInfos;
	private Context context;
	ExpandableListView expandableListView;
	private TextView loadText;
	List<String> group; //组元素
	List<List<String>> child;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		// Started in onCreate, before the contact queries begin in onActivityCreated. Its handler
		// and looper fields are set only once run() executes.
		mLooperThread = new LooperThread();
		mLooperThread.setName(TAG);
		mLooperThread.start();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		 setContentView(R.layout.fragment_invitefriends);
		findviews();
		return mMainView;
	}
	public void findviews() {
		mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
		afProfileInfos= CacheManager.getInstance().getMyProfile();
		mPhoneFriend = new ArrayList<AfFriendInfo>();
		expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		_ranking = new ArrayList<AfLottery.Ranking>();
		getInviteFriendslist();
	}
	private void getInviteFriendslist() {
		// The reply is delivered to AfOnResult on this fragment, which is where the list adapter
		// is first built.
		mAfCorePalmchat.AfHttpPredictGetInviteFriendlist(afProfileInfos.afId,0, 30, 1L,this);
	}
	@Override
	public void onClick(View v) {

	}
	

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. Messages from StatusThead are handled there, and code 887 only
	 * writes a log line.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 887:
				PalmchatLogUtils.println("---www : MSG_SET_STATUS");
				break;
			default:
				break;

			}
		}
	};

	// receives the sorted phone contact list from the looper thread
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LooperThread.DISPLAY_PHONE_LIST:
				List<AfFriendInfo> tmpList = (List<AfFriendInfo>) msg.obj;
				// Replaces mPhoneFriend with the sorted list on the main thread. InviteFriendsAdapter
				// copies names when it is built, so an adapter built before is built again with it.
				mPhoneFriend = tmpList;
				// If the server list has not arrived yet, no adapter exists and AfOnResult later
				// picks up this sorted mPhoneFriend instead. expandGroup(0) reopens the Palmchat
				// group on the new adapter.
				if (mInviteFriendsAdapter != null) {
					mInviteFriendsAdapter = new InviteFriendsAdapter(context, mInviteFriendsAdapter.lists, mPhoneFriend);
					expandableListView.setAdapter(mInviteFriendsAdapter);
					expandableListView.expandGroup(0);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends Looper.loop in LooperThread so the thread can finish along with the fragment. The
		// looper field is assigned inside run().
		mLooperThread.looper.quit();
	}
	
	/**
	 * Background thread with its own Looper. Its handler and looper fields stay null until run()
	 * has prepared them, and other threads read them directly.
	 */
	class LooperThread extends Thread {
		private static final int DISPLAY_PHONE_LIST = 101;
		private static final int SEARCH_FRIENDS = 102;

		Handler handler;
		Looper looper;

		@Override
		public void run() {
			// step1 prepare looper
			Looper.prepare();

			// step2 instance Looper
			looper = Looper.myLooper();

			// Created after Looper.prepare, so it is bound to this thread and the sorting runs off
			// the fragment's thread. Only DISPLAY_PHONE_LIST is handled, and other codes are
			// ignored.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case DISPLAY_PHONE_LIST:
						HashMap<String, AfFriendInfo> phoneMap = (HashMap<String, AfFriendInfo>) msg.obj;
						ArrayList<AfFriendInfo> realList = new ArrayList<AfFriendInfo>();

						// remove self info
						String myMsisdn = CacheManager.getInstance()
								.getMyProfile().phone;

						// Map keys are matched against the profile's phone field, and only a key
						// exactly equal to it is removed before listing.
						if (phoneMap.containsKey(myMsisdn)) {

							phoneMap.remove(myMsisdn);

							PalmchatLogUtils.println("invite friend remove msisdn:"
									+ myMsisdn);
						}

						Set<Map.Entry<String, AfFriendInfo>> tmpSet = phoneMap
								.entrySet();

						Iterator<Map.Entry<String, AfFriendInfo>> iterator = tmpSet
								.iterator();
						while (iterator.hasNext()) {

							Map.Entry<String, AfFriendInfo> entry = iterator
									.next();

							realList.add(entry.getValue());
						}

						// sort
						Collections.sort(realList,
								new Comparator<AfFriendInfo>() {

									@Override
									public int compare(AfFriendInfo lhs,
											AfFriendInfo rhs) {
										return lhs.name.compareTo(rhs.name);
									}
								});

						// Reuses the DISPLAY_PHONE_LIST code for the reply, but it goes to
						// mHandler, whose case expects the sorted List rather than a map.
						mHandler.obtainMessage(DISPLAY_PHONE_LIST, realList)
								.sendToTarget();
						break;
					
					}
				}
			};

			Looper.loop();
		}
	}
	 private void getContacts(){
			queryHandler = new Query(context.getContentResolver(),context);
			queryHandler.setQueryComplete(this);
			queryHandler.query();
			// The wait flags are set after query() is called, and onComplete clears them one token
			// at a time.
			mWaitPhoneQuery = true;
			mWaitSimQuery = true;

		}
	 @Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// menu is inherited from BaseFragment. When it is present, opening the sliding menu
			// hides the soft keyboard for this fragment's window.
			if (menu != null) {
				menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
					
					@Override
					public void onOpened() {
						// hide the key board on the top
						InputMethodManager imm=(InputMethodManager)PalmchatApp.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);						
						imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);					
					}
				});	
				
			}

			

			// A failure while starting the query is only printed, and mPhoneFriend then stays the
			// empty list from findviews.
			try{
				getContacts();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	@Override
	public void onComplete(int token, Cursor c) {
		// Each token stores its cursor through setContacts and clears its own wait flag, and any
		// other token is ignored.
		switch (token) {
		case 0:
			queryHandler.setContacts(context, c, token);
			mWaitPhoneQuery = false;
			filterContactRequest();
			break;
		case 2:
			mWaitSimQuery = false;
			queryHandler.setContacts(context, c, token);
			filterContactRequest();
			break;

		}
	}
	private void filterContactRequest() {
		// Returns until both queries have completed. For example, after only token 0 has arrived,
		// mWaitSimQuery is still true and nothing is sent.
		if (mWaitPhoneQuery || mWaitSimQuery) {
			return;
		}
		PalmchatLogUtils.println("filterContactRequest");
		HashMap<String, AfFriendInfo> contactMap = queryHandler.getContacts();

		if (null != mLooperThread) {

			Handler handle = mLooperThread.handler;

			// If the thread has not yet created its handler, the contact map is not sent and
			// mPhoneFriend keeps its previous value.
			if (null != handle)
				handle.obtainMessage(LooperThread.DISPLAY_PHONE_LIST,
						contactMap).sendToTarget();
		}
	}
	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code,
			Object result, Object user_data) {
		// Only code 0 is handled. For flag 214 a missing ranking list leaves the list without an
		// adapter.
		if (code == 0) {

			switch (flag) {
			case 214:

				if (result != null) {
					AfLottery _AfLottery = (AfLottery) result;
					if (_AfLottery != null) {
						ArrayList<AfLottery.Ranking> mAddFriends = _AfLottery.rankingList;
						if(mAddFriends!=null){
							// The adapter takes the current mPhoneFriend, which is empty while
							// contacts are still pending; mHandler rebuilds the adapter once they
							// arrive.
							mInviteFriendsAdapter=new InviteFriendsAdapter(context,mAddFriends,mPhoneFriend);
							 expandableListView.setAdapter(mInviteFriendsAdapter);
							 expandableListView.expandGroup(0);
						}
					}
				}

				break;
			}

		} 
	}
	
	/**
	 * Group 0, Palmchat, lists server ranking entries, and group 1, Phonebook, lists phone
	 * contacts. Child texts and counts come from the name copies, while getChildView reads the
	 * original lists by position, so both lists must keep their size after construction.
	 */
	class InviteFriendsAdapter extends BaseExpandableListAdapter {
		/** Father array’s layout **/
		private LayoutInflater father_Inflater = null;
		/** Child array’s layout **/
		private LayoutInflater son_Inflater = null;
		private Context context;
		private ArrayList<String> father_array;
		private ArrayList<AfLottery.Ranking> lists;
		private List<AfFriendInfo> mPhonFriends;
		private ArrayList<List<String>> son_array, son_img_array;
		private ArrayList<AfFriendInfo> mList = new ArrayList<AfFriendInfo>();
		private Handler handler;
		List<String> one1;
		List<String> one2;
		List<String> one3;
		List<String> one4;
		/**
		 * son_array index 0 holds ranking names and index 1 holds contact names, matching the
		 * group order in father_array.
		 */
		public InviteFriendsAdapter(Context context,
				ArrayList<AfLottery.Ranking> _ranking, List<AfFriendInfo> _mPhoneFriend) {
			this.context = context;
			father_Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			son_Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			father_array = new ArrayList<String>();
			lists = _ranking;
			mPhonFriends=_mPhoneFriend;
			father_array.add("Palmchat");
			father_array.add("Phonebook");
			son_array = new ArrayList<List<String>>();
			son_img_array = new ArrayList<List<String>>();
		    one1 = new ArrayList<String>();
		    one2 = new ArrayList<String>();
			one3 = new ArrayList<String>();
		    one4 = new ArrayList<String>();
			for (int i = 0; i < lists.size(); i++) {
				String name = lists.get(i).name;
				String img=lists.get(i).local_img_path;
				one1.add(name);
				one2.add(img);
			}

			son_array.add(one1);
			son_img_array.add(one2);

			for (int i = 0; i < mPhonFriends.size(); i++) {
				String PhoneName=mPhonFriends.get(i).name;
				String  PhoneNumber= mPhonFriends.get(i).user_msisdn;
				one3.add(PhoneName);
				one4.add(PhoneNumber);
				
			}

			son_array.add(one3);
		
		}
		
		
		public void setList(List<AfFriendInfo> list) {
			mList.addAll(list);
		}

		// 获取指定组中的指定子元素
		public Object getChild(int groupPosition, int childPosition) {

			// Returns the copied name string, not the ranking entry or contact object.
			return son_array.get(groupPosition).get(childPosition);
		}
		// 获取指定组中的指定子元素的ID
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;

		}
		// 获取显示指定组中指定子元素的视图对象
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			Son_ViewHolder son_viewHolder = null;
			if (convertView == null) {
				convertView = son_Inflater.inflate(R.layout.invitefrineds_son,
						null);
				son_viewHolder = new Son_ViewHolder();
				son_viewHolder.son_text = (TextView) convertView
						.findViewById(R.id.text_invitefriends);
				son_viewHolder.image_view_son = (ImageView) convertView
						.findViewById(R.id.img_player_photo_invitefriends);
				son_viewHolder.text_follow_invitefriends = (TextView) convertView.findViewById(R.id.text_follow_invitefriends);
				son_viewHolder.load_text=(LinearLayout) convertView.findViewById(R.id.load_text);
				convertView.setTag(son_viewHolder);
			} else {
				son_viewHolder = (Son_ViewHolder) convertView.getTag();
			}
			// Filled only for group 0. For group 1 it stays a fresh object, and the avatar view is
			// hidden.
			AfFriendInfo afFriendInfo = new AfFriendInfo();
			if (groupPosition == 0) {
			    final AfLottery.Ranking mRanking = lists.get(childPosition);
				afFriendInfo.afId = mRanking.afid;
				afFriendInfo.head_img_path=mRanking.local_img_path;
				afFriendInfo.name=mRanking.name;
				afFriendInfo.sex=(byte) mRanking.sex;
				
				// Shows load_text only under the last ranking row: with 30 entries, only
				// childPosition 29 shows it.
				if((lists.size()-1)==childPosition){
					son_viewHolder.load_text.setVisibility(View.VISIBLE);
				}else{
					son_viewHolder.load_text.setVisibility(View.GONE);
				}
				son_viewHolder.image_view_son.setVisibility(View.VISIBLE);
				son_viewHolder.text_follow_invitefriends.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
					}
				});
			}
			    

			  // Visibilities are set on every bind because convertView may last have shown a row
			  // of the other group.
			  if(1==groupPosition){
				  son_viewHolder.load_text.setVisibility(View.GONE);
				  final  AfFriendInfo  info = (AfFriendInfo)mPhonFriends.get(childPosition);
				  son_viewHolder.image_view_son.setVisibility(View.GONE);
				  son_viewHolder.text_follow_invitefriends.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						 // Opens an SMS screen addressed to the contact's number, with a body
						 // built from the default_invite_sms string.
						 final Uri smsUri = Uri.parse("smsto:" + info.user_msisdn);
	                        final Intent intent = new Intent("android.intent.action.SENDTO", smsUri);
	                        // Every '*' becomes the user's name, then every '-' becomes
	                        // showAfid(), and the second replace also acts on any '-' the name
	                        // brought in. For example, "* invites you, ID -" with name Ann and ID
	                        // 123 gives "Ann invites you, ID 123".
	                        intent.putExtra(
	                                "sms_body",
	                                context.getString(R.string.default_invite_sms)
	                                        .replace(
	                                                "*",
	                                                CacheManager.getInstance()
	                                                        .getMyProfile().name)
	                                        .replace(
	                                                "-",
	                                                CacheManager.getInstance()
	                                                        .getMyProfile().showAfid()));
	                        context.startActivity(intent);
	                        
						
					}
				});
				
			   }else{
				   son_viewHolder.image_view_son.setVisibility(View.VISIBLE);
			   }
			  
			 son_viewHolder.son_text.setText(son_array.get(groupPosition).get(
						childPosition));
			 // The avatar is looked up from afFriendInfo's fields at size 160x160; for group 0
			 // these come from the ranking entry's afid, image path and sex.
			 ImageManager.getInstance().DisplayAvatarImage(son_viewHolder.image_view_son, afFriendInfo.getServerUrl(),
					 afFriendInfo.getAfidFromHead(), "160x160",
					 afFriendInfo.sex, afFriendInfo.getSerialFromHead(), null);
			son_viewHolder.load_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			return convertView;
		}
		// 获取指定组中的子元素个数
		public int getChildrenCount(int groupPosition) {
			// Counts come from the copied name lists, so group 1 stays empty until the adapter is
			// rebuilt with contacts.
			return son_array.get(groupPosition).size();
		}
		// 获取指定组中的数据
		public Object getGroup(int groupPosition) {
			return father_array.get(groupPosition);
		}
		// 获取组的个数
		public int getGroupCount() {
			return father_array.size();
		}
		// 获取指定组中的ID,这个组ID必须是唯一的
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}
		// 获取显示指定组的视图对象
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Father_ViewHolder father_viewHolder = null;
			if (convertView == null) {
				convertView = father_Inflater.inflate(R.layout.invitefriedns_father,
						null);
				father_viewHolder = new Father_ViewHolder();
				father_viewHolder.Father_text = (TextView) convertView.findViewById(R.id.father_textview);
				father_viewHolder.image_view = (ImageView) convertView.findViewById(R.id.father_imageview);
				convertView.setTag(father_viewHolder);
			} else {
				father_viewHolder = (Father_ViewHolder) convertView.getTag();
			}
			father_viewHolder.Father_text.setText(father_array.get(groupPosition));
			return convertView;
		}
		
		public boolean hasStableIds() {
			return true;
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;

		}
		public final class Son_ViewHolder {

			private ImageView image_view_son;
			private TextView son_text;
			private TextView text_follow_invitefriends;
			private LinearLayout load_text;
		}

		public final class Father_ViewHolder {
			private TextView Father_text;
			private ImageView image_view;
		}
	}
	
	/**
	 * Writes a message's status and fid to the database on its own thread, then reloads the
	 * message, updates its recent-message status and posts 887 to mainHandler.
	 */
	@SuppressWarnings("deprecation")
	public class StatusThead extends Thread {
		private int status;
		private int msgId;
		private int msgType;
		private String fid;

		public StatusThead(int _msgId, int _status,String fid, int _msgType)

		{
			this.msgId = _msgId;
			status = _status;
			this.fid = fid;
			msgType = _msgType;
		}

		@Override
		public void run() {
			int _id;
			
			// != compares String references, so only the MSG_INVALID_FID object itself takes the
			// byte 0 path, and any other fid uses byte 2. This first write uses 256 for group chat
			// messages and 512 otherwise.
			if(fid != DefaultValueConstant.MSG_INVALID_FID){
				_id = mAfCorePalmchat.AfDbMsgSetStatusOrFid(
						MessagesUtils.isGroupChatMessage(msgType) ? 256 : 512, msgId, status, fid, (byte)2);
			}else{
				_id = mAfCorePalmchat.AfDbMsgSetStatusOrFid(
						MessagesUtils.isGroupChatMessage(msgType) ? 256 : 512, msgId, status, fid, (byte)0);
			}
			
			
			AfMessageInfo msg = null;
			// The write is repeated for the matching type, and _id keeps the result of that second
			// call. A type that is neither private nor group gets only the first write and leaves
			// msg null.
			if (MessagesUtils.isPrivateMessage(msgType)) {
				if(fid != DefaultValueConstant.MSG_INVALID_FID){
					_id = mAfCorePalmchat.AfDbMsgSetStatusOrFid(
							512, msgId, status, fid, (byte)2);
				}else{
					_id = mAfCorePalmchat.AfDbMsgSetStatusOrFid(
							512, msgId, status, fid, (byte)0);
				}
				msg = mAfCorePalmchat.AfDbMsgGet(msgId);
			} else if (MessagesUtils.isGroupChatMessage(msgType)) {
				if(fid != DefaultValueConstant.MSG_INVALID_FID){
					_id = mAfCorePalmchat.AfDbMsgSetStatusOrFid(
							256, msgId, status, fid, (byte)2);
				}else{
					_id = mAfCorePalmchat.AfDbMsgSetStatusOrFid(
							256, msgId, status, fid, (byte)0);
				}
				msg = mAfCorePalmchat.AfDbGrpMsgGet(msgId);
			}

			// A null msg is only logged, and mainHandler is posted only after the message has been
			// reloaded.
			if (null == msg) {
				PalmchatLogUtils.println("Chatting AfDbMsgGet msg:" + msg);
			} else {
				PalmchatLogUtils.println("---www : StatusThead isLast msg "+ msgId + " msg status: " + status);
				MessagesUtils.setRecentMsgStatus(msg, status);
				
				mainHandler.obtainMessage(887).sendToTarget();
				PalmchatLogUtils.println("update status msg_id " + _id);
			}

		}
	}
}
