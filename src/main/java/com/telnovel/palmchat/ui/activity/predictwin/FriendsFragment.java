/*
 * Shows the user's friends ranking in a pull-to-refresh list, with a block for the user's own rank
 * and points, an incentive-rules dialog and a bottom share sheet. First display, refresh and load
 * more all end in getRanking, which asks the core for one page at offset START_INDEX * LIMIT and
 * names this fragment as the result listener. AfOnResult receives the reply on flag 204, stops the
 * list indicators and passes the rows to setAdapter, which replaces or appends according to
 * opFlag. The flags isRefresh and isLoadMore keep a second request from starting while one is in
 * flight, and a two-minute timer ends a refresh that never gets a reply.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.logic.ReadyConfigXML;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.ui.activity.profile.MyProfileActivity;
import com.telnovel.palmchat.ui.activity.profile.ProfileActivity;
import com.telnovel.palmchat.util.AppUtils;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.StringUtil;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.image.ListViewAddOn;
import com.telnovel.palmchat.util.universalimageloader.core.ImageManager;
import com.fennolix.gphone.R;
import com.core.AfLottery;
import com.core.AfLottery.Ranking;
import com.core.AfPrizeInfo;
import com.core.AfProfileInfo;
import com.core.AfResponseComm;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as both the list's refresh/load-more listener and the core's HTTP result listener, so one
 * instance starts requests and consumes their replies.
 */
public class FriendsFragment extends BaseFragment implements XListView.IXListViewListener, AfHttpResultListener{
	/**
	 * Origin codes for a profile screen; of these, HOME_TO_PROFILE is the one sent, as the
	 * KEY_FROM_XX_PROFILE extra when a row opens ProfileActivity.
	 */
	public static final int DEF_TO_PROFILE = 1;
	public static final int HOME_TO_PROFILE = 2;
	public static final int BC_TO_PROFILE = 3;
	public static final int CHAT_TO_PROFILE = 4;
	public static final int FRIENDS_TO_PROFILE = 5;
	public static final int GPCHAT_TO_PROFILE = 6;
	public static int flag = 0;

	/**
	 * Zero-based page number; getRanking multiplies it by LIMIT, so page 2 starts at row 40.
	 */
	private int START_INDEX;


	private RelativeLayout on_ranking_current;

	private TextView txtCurrentranking,txt_currentanking_3,txt_currentanking_5;

	private Context context;
	private XListView mListView;
	private int LIMIT = 20;
	/**
	 * Same list object the adapter reads, so changes here show once notifyDataSetChanged runs.
	 */
	private ArrayList<Ranking> _ranking;
	private TheYearAdapter mTheYearAdapter;
	/**
	 * True while a refresh or a load more is outstanding, because onLoadMore sets it as well;
	 * settingStop and the timeout rely on it.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore;//true : current state in load more data
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
	private ListViewAddOn listViewAddOn = new ListViewAddOn();
	private TextView txtThisMonthScore;

	private ImageView img_giftads_1;
	private TextView mTextFriends;
	private ImageView mIncentivRules;
	private ImageView mFacebookShare;
	private LinearLayout mShareFriends,mShareBroadcase,mShareFacebook;
	private ImageView mFriendsClose;
	private Dialog mDialog;
	private int giftYear = 3;

	private long mCurrentRanking;
	private long mWinPoints;
	private String Type = "friend";
	private int opFlag = 1; // 1 first load 2 refresh 3 more
	private int from = 1;
	private final String ACTION_NAME = "发送广播";

	public FriendsFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used for toasts, network checks, inflaters and launching screens; it stays null until
		// onCreate runs.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_friends);
		findviews();
		return mMainView;
	}

	private void findviews() {
		// The own profile kept here is read by getView and portraitBtn to recognise the user's own
		// row, so it must be set before rows are drawn.
		afProfileInfo = CacheManager.getInstance().getMyProfile();
		mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
		txtCurrentranking = (TextView) findViewById(R.id.txt_currentranking);
		txt_currentanking_3 = (TextView) findViewById(R.id.txt_currentanking_3);
		txt_currentanking_5 = (TextView) findViewById(R.id.txt_currentanking_5);
		
		txtThisMonthScore = (TextView) findViewById(R.id.txt_this_week_score);
		mTextFriends = (TextView) findViewById(R.id.text_friends);
		mIncentivRules = (ImageView) findViewById(R.id.incentive_rules);
		mFacebookShare = (ImageView) findViewById(R.id.facebook_share);
		mIncentivRules.setOnClickListener(this);
		mFacebookShare.setOnClickListener(this);
		mTextFriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddFriendsActivity.class));
			}
		});
		on_ranking_current = (RelativeLayout) findViewById(R.id.on_ranking_current);
		mListView = (XListView) findViewById(R.id.ranking_listview);

		img_giftads_1 = (ImageView) findViewById(R.id.img_giftads_1);

		mListView.setDividerHeight(0);
		// Pull-to-load is enabled up front; onLoadMore decides on each call whether a request
		// actually goes out.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Created before any load, so setAdapter always clears or appends into the list the
		// adapter reads.
		_ranking = new ArrayList<Ranking>();
		mTheYearAdapter = new TheYearAdapter(context, _ranking);
		mListView.setAdapter(mTheYearAdapter);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load if the tab is already visible once the activity exists; the empty
		// check stops a reload when rows are present.
		if (getUserVisibleHint() && mTheYearAdapter != null && mTheYearAdapter.isEmpty()) {
			opFlag = 1;
			showRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending timeout so its runnable cannot touch the list or toast after the
		// fragment is gone.
		mHandler.removeCallbacksAndMessages(null);

	}

	//listView pull down refresh
	@Override
	public void onRefresh(View view) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Ignored while a request is outstanding, so pulling twice does not send two requests.
			if (!isRefresh) {
				START_INDEX = 0;
				isRefresh = true;
				isLoadMore = false;
				opFlag = 2;
				loadData();
				// The timeout is armed only for pull refreshes; load more relies on AfOnResult to
				// close its footer.
				two_minutes_Cancel_Refresh_Animation();
			}

		} else {
			ToastManager.getInstance().show(context, this.getUserVisibleHint(), context.getString(R.string.network_unavailable));
			stopRefresh();
		}
	}

	//listView scroll down load more
	@Override
	public void onLoadMore(View view) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Runs only when nothing is in flight. The page is advanced before the request and
			// rolled back in AfOnResult if the reply fails, so a failed page is asked for again
			// next time.
			if (!isLoadMore && !isRefresh) {
				isLoadMore = true;
				isRefresh = true;
				opFlag = 3;
				START_INDEX++;
				getRanking();

			} else if (!isLoadMore) {
				stopLoadMore();
			}
		} else {
			ToastManager.getInstance().show(context, this.getUserVisibleHint(), context.getString(R.string.network_unavailable));
			stopLoadMore();
		}
	}

	//show Refresh
	public void showRefresh() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			if(getActivity() != null) {
				// Opens the header 60 dp tall in pixels and resets state to page 0; no request is
				// sent directly from this method.
				int px = AppUtils.dpToPx(getActivity(), 60);
				mListView.performRefresh(px);
				isLoadMore = false;
				isRefresh = true;
				START_INDEX = 0;
			}
		} else {
			ToastManager.getInstance().show(context, this.getUserVisibleHint(), context.getString(R.string.network_unavailable));
			stopRefresh();
		}
	}

	private void loadData() {
		// Resets to the first page before asking, so a refresh replaces the list from row 0.
		isLoadMore = false;
		START_INDEX = 0;
		getRanking();
	}

	//stop refresh
	private void stopRefresh() {
		isRefresh = false;
		mListView.stopRefresh(true);
		// The label shows when the indicator last stopped, whether the request succeeded or not.
		mListView.setRefreshTime(dateFormat.format(new Date(System.currentTimeMillis())));
	}

	//stop more load
	private void stopLoadMore() {
		isLoadMore = false;
		mListView.stopLoadMore();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// May run before onCreateView, when the adapter is still null; in that case
		// onActivityCreated starts the first load.
		if (isVisibleToUser && mTheYearAdapter != null && mTheYearAdapter.isEmpty()) {
			opFlag = 1;
			showRefresh();
		}
	}

	/**
	 * handleMessage only reads msg.what; the handler serves to run the delayed timeout on the
	 * looper of the thread that created the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int what = msg.what;
		}

	};

	public void two_minutes_Cancel_Refresh_Animation() {

		// Clearing first keeps a single timeout pending, so repeated refreshes restart the two
		// minutes instead of stacking runnables.
		mHandler.removeCallbacksAndMessages(null);
		// Delay is 2 * 60 * 1000 = 120000 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the reply arrived in time, stopRefresh has already cleared isRefresh and the
				// runnable does nothing.
				if (isRefresh) {
					settingStop();
					ToastManager.getInstance().show(context, FriendsFragment.this.getUserVisibleHint(), context.getString(R.string.network_unavailable));
				}
			}
		}, 2 * 60 * 1000);
	}

	/**
	 * Closes whichever indicators are open; with neither open it does nothing.
	 */
	public void settingStop() {
		if (isRefresh) {
			stopRefresh();
		}
		if (isLoadMore) {
			stopLoadMore();
		}
	}

	private void getGiftList() {
		// Same paging as getRanking with a year filter; its reply arrives as flag 209.
		mAfCorePalmchat.AfHttpPredictGiftList(getAfid(), START_INDEX * LIMIT, LIMIT, giftYear, this);
	}

	private void getRanking() {
		// For example START_INDEX 3 with LIMIT 20 asks for rows from 60 on; the reply arrives as
		// flag 204.
		mAfCorePalmchat.AfHttpPredictRanking(getAfid(), START_INDEX * LIMIT, LIMIT, Type, this);
	}

	private String afid;

	private String getAfid() {
		// Reads the cache on every call instead of the afProfileInfo field.
		AfProfileInfo afProfileInfo = CacheManager.getInstance().getMyProfile();
		return afProfileInfo.afId;
	}

	public AfProfileInfo afProfileInfo, afinfo;//myProfile ,otherProfile

	@SuppressWarnings("unused")
	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code,Object result, Object user_data) {

		// Only code 0 is handled, except that a failed ranking reply still stops the
		// indicators.
		if (code == 0) {
			switch (flag) {
				// Shows the prize banner when pic is non-empty, otherwise hides the banner view.
				case 209:
					if (result != null) {
						AfPrizeInfo afprizeinfo = (AfPrizeInfo) result;
						if (afprizeinfo != null) {
							String _gift = afprizeinfo.pic;
							if (!CommonUtils.isEmpty(_gift)) {
								img_giftads_1.setVisibility(View.VISIBLE);
								ImageManager.getInstance().DisplayImage(img_giftads_1, _gift, R.drawable.predit_banner_default,
										false, null);

							} else {
								img_giftads_1.setVisibility(View.GONE);
							}
						}
					}
					break;

				case 120:

					if (result != null) {
						AfResponseComm _AfResponseComm = (AfResponseComm) result;
						if (_AfResponseComm != null) {
							AfResponseComm.AfFriendConn afFriendConn = _AfResponseComm.frdConnList;
						}
					}
					break;

				case 204:
					// Progress dialog and indicators are closed before the data is checked, so
					// they close even for an empty page.
					dismissProgressDialog();
					settingStop();

					if (result != null) {
						AfLottery afLottery = (AfLottery) result;
						if (afLottery != null) {
							mCurrentRanking = afLottery.currentRanking;
							mWinPoints = afLottery.winPoints;
							ArrayList<Ranking> mRanking = afLottery.rankingList;
							if (mRanking != null && mRanking.size() > 0) {
								setAdapter(mRanking);
								// A current ranking of 0 means the user is unranked: the plain
								// label shows and the rank and points block is hidden.
								if (mCurrentRanking != 0) {
									txtCurrentranking.setVisibility(View.GONE);
									on_ranking_current.setVisibility(View.VISIBLE);
									txt_currentanking_3.setText(String.valueOf(mCurrentRanking));
									txt_currentanking_5.setText(String.valueOf(mWinPoints));
									txtThisMonthScore.setText(R.string.this_theyear_score);
								} else {
									txtCurrentranking.setVisibility(View.VISIBLE);
									on_ranking_current.setVisibility(View.GONE);
								}
							} else {
								// An empty page leaves the shown rows untouched; START_INDEX stays
								// at the value onLoadMore set.
								ToastManager.getInstance().show(getActivity(), FriendsFragment.this.getUserVisibleHint(), R.string.no_data);
							}
						}
					}
					break;

				case 70:

					if (result != null) {
						AfProfileInfo _afProfileInfo = (AfProfileInfo) result;
						if (_afProfileInfo != null) {

							afinfo = _afProfileInfo;

						}
					}
					break;
			}
		} else if (flag == 204) {
			dismissProgressDialog();
			// Undoes the page advance from onLoadMore; refresh failures leave the index at 0.
			if (isLoadMore && START_INDEX > 0) {
				START_INDEX--;
			}
			settingStop();
		}
	}

	private void setAdapter(ArrayList<Ranking> mRanking) {

		// opFlag 1 (first load) and 2 (refresh) replace the rows; 3 (load more) appends, so 20
		// rows plus a page of 20 gives 40.
		switch (opFlag) {
			case 1:
				_ranking.clear();
				_ranking.addAll(mRanking);
				break;
			case 2:
				_ranking.clear();
				_ranking.addAll(mRanking);
				break;
			case 3:
				_ranking.addAll(mRanking);
				break;
		}

		mTheYearAdapter.notifyDataSetChanged();
	}

	private void butFollow(final int position) {
		// Positions outside the current list are ignored, covering a click that arrives after the
		// list shrank.
		if(position >=0 && position< _ranking.size()){
			// ProfileActivity gets a profile object that carries only id, image path and name
			// taken from the row.
			afid = _ranking.get(position).afid;
			String img_path = _ranking.get(position).local_img_path;
			String names = _ranking.get(position).name;
			AfProfileInfo info = new AfProfileInfo();
			info.afId = afid;
			info.local_img_path = img_path;
			info.name = names;
			Intent intent = new Intent(context, ProfileActivity.class);
			intent.putExtra(JsonConstant.KEY_PROFILE,info);
			intent.putExtra(JsonConstant.KEY_FLAG,true);
			intent.putExtra(JsonConstant.KEY_AFID,info.afId);
			intent.putExtra(JsonConstant.KEY_FROM_XX_PROFILE, HOME_TO_PROFILE);
			context.startActivity(intent);
		}
	}
	
	private void portraitBtn(final int position) {		
		if(position >=0 && position< _ranking.size()){
			afid = _ranking.get(position).afid;
			// The own photo opens MyProfileActivity and records "entry_mmpf" through
			// ReadyConfigXML; any other row goes to ProfileActivity as the follow label does.
			if (afid.equals(afProfileInfo.afId)) {
				new ReadyConfigXML().saveReadyInt("entry_mmpf");
				Bundle bundle = new Bundle();
				bundle.putString(JsonConstant.KEY_AFID, afProfileInfo.afId);
				Intent intent = new Intent(context, MyProfileActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				String img_path = _ranking.get(position).local_img_path;
				String names = _ranking.get(position).name;
				AfProfileInfo info = new AfProfileInfo();
				info.afId = afid;
				info.local_img_path = img_path;
				info.name = names;
				Intent intent = new Intent(context, ProfileActivity.class);
				intent.putExtra(JsonConstant.KEY_PROFILE,info);
				intent.putExtra(JsonConstant.KEY_FLAG,true);
				intent.putExtra(JsonConstant.KEY_AFID,info.afId);
				intent.putExtra(JsonConstant.KEY_FROM_XX_PROFILE, HOME_TO_PROFILE);
				context.startActivity(intent);
			 }
		}
	}

	/**
	 * Takes the third comma-separated field and removes each "/d" in it, so "x,y,z/d" gives "z";
	 * null or fewer than three fields gives "".
	 */
	private String getServerUrl(String img) {
		String finishUrl = "";
		if (img != null) {
			String[] ss = img.split(",");
			if (ss.length >= 3) {
				finishUrl = ss[2].replaceAll("/d", "");
			}
		}
		return finishUrl;
	}

	/**
	 * Second comma-separated field, so "x,y,z" gives "y"; null or a single field gives "".
	 */
	private String getSn(String img) {
		String sn = "";

		if (img != null) {
			String[] ss = img.split(",");

			if (ss.length >= 2) {
				sn = ss[1];
			}
		}
		return sn;
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.incentive_rules://Incentive Rules
			// The rules dialog is sized from the screen, width / 1.2 and height / 1.5, so 1080 x
			// 1920 gives 900 x 1280; its add-friends link also closes it.
			mDialog = new Dialog(getActivity(), R.style.Transparent);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.show();
			View viewdialog =LayoutInflater.from(context).inflate(R.layout.rankingfriends_dialog, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setContentView(viewdialog, layoutParams);
			WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display mDisplay = m.getDefaultDisplay();
			mFriendsClose = (ImageView) viewdialog.findViewById(R.id.friends_close);
			mFriendsClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			TextView mDialogFriends = (TextView) viewdialog.findViewById(R.id.dialog_friends);
			mDialogFriends.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), AddFriendsActivity.class));
					mDialog.dismiss();
				}
			});
			Window dialogWindow = mDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = (int) (mDisplay.getWidth() / 1.2);
			lp.height = (int) (mDisplay.getHeight() / 1.5);
			dialogWindow.setAttributes(lp);
			break;
			
		case R.id.facebook_share://FacebookShare
			// A new sheet is built on every tap and, unlike mDialog, is not kept in a field.
			final Dialog dialog = new Dialog(context,R.style.MyDialogStyleBottom);
			View dialogView = LayoutInflater.from(context).inflate(R.layout.rankingfriends_share, null);
			//获取当前Activity所在的窗体
			Window window = dialog.getWindow();
			//设置Dialog从窗体底部弹出
			window.setGravity(Gravity.BOTTOM);
			//设置弹出动画
			window.setWindowAnimations(R.style.AnimBottom);
			//设置对话框大小
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lps = window.getAttributes();
			// Full width together with zero decor padding lets the sheet span the screen from edge
			// to edge.
			lps.width = WindowManager.LayoutParams.MATCH_PARENT;
			lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lps);
			dialog.setContentView(dialogView);
			
			mShareFriends = (LinearLayout) dialogView.findViewById(R.id.frends_share_linear);
			mShareBroadcase = (LinearLayout) dialogView.findViewById(R.id.friends_broadcast_share_linear);
			mShareFacebook = (LinearLayout) dialogView.findViewById(R.id.friends_facebook_share_linear);
			
			mShareFriends.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

				}
			});

			mShareBroadcase.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			mShareFacebook.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			
			//显示对话框
			dialog.show();
			break;
		}
	}

	/**
	 * Shows the fragment's ranking list without copying it, so setAdapter's changes appear after
	 * the notify.
	 */
	public class TheYearAdapter extends BaseAdapter {

		private ArrayList<Ranking> lists;
		private Context context;
		private LayoutInflater mInflater;
		public TheYearAdapter(Context context, ArrayList<Ranking> _ranking) {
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

			// The position serves as the id, so ids change when rows are replaced.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// Views are looked up once per new row and cached in the tag; recycled rows reuse that
			// holder.
			if (null == convertView) {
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
			// Rank is position plus one, following the order of the rows as received across pages.
			viewholder.textPrizename.setText(String.valueOf(position + 1));
			Ranking mRanking = lists.get(position);
			String afid = mRanking.afid;
			String name = mRanking.name;
			// A missing name falls back to the afid with every "a" removed, so "a12345" shows as
			// "12345".
			if (StringUtil.isNullOrEmpty(name))
				name = afid.replace("a", "");
			// actual image
			String img = mRanking.local_img_path;
			// Serial and server path both come from the comma-separated local_img_path; sex is
			// passed as 0 for every row.
			String sn = getSn(img);
			String serverUrl = getServerUrl(img);
			byte sex = 0;
			ImageManager.getInstance().DisplayAvatarImage(viewholder.imgPlayerPhoto, serverUrl, afid,"160x160", sex, sn, null);
			viewholder.textUserName.setText(name);
			
			long points = lists.get(position).points;
			// US grouping, so 1234567 points shows as "1,234,567".
			NumberFormat usFormat = NumberFormat.getIntegerInstance(Locale.US);
			String amount = usFormat.format(points);
			viewholder.textAmount.setText(amount);
			
			int win = mRanking.winrate;
			// Integer division drops the remainder: a winrate of 4567 shows as "45%".
			int winsss = win/100;
			viewholder.textWin.setText(String.valueOf(winsss + "%"));
			
			// Hides the follow label on the user's own row; afProfileInfo must be set by findviews
			// first.
			if (afProfileInfo.afId.equals(afid)) {
				viewholder.txtfollow.setVisibility(View.GONE);
			} else {
				viewholder.txtfollow.setVisibility(View.VISIBLE);
			}
			// Listeners are set on every bind so a recycled view acts on its current position.
			viewholder.txtfollow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					butFollow(position);
					
				}
			});
			
			viewholder.imgPlayerPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					portraitBtn(position);
					
				}
			});
			
			return convertView;
		}

		/**
		 * Caches the row's views so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			View txtView;
			ImageView imgPlayerPhoto;
			TextView textPrizename;
			TextView textUserName;
			TextView textAmount;
			TextView textWin;
			TextView txtfollow;
		}
	}
}
