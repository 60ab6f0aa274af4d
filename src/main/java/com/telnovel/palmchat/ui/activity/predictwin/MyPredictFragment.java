/*
 * Shows the signed-in user's prediction bet history as a paged, pull-to-refresh list. Pull-down
 * (onRefresh) and pull-up (onLoadMore) both end in getData, which asks the core for LIMIT rows at
 * offset START_INDEX*LIMIT and records the request handle. AfOnResult then replaces or appends
 * rows in the inner adapter, depending on whether the answering handle is the latest load-more
 * one, and clears the list's indicators through settingStop. START_INDEX, the two in-progress
 * flags and mLoadMoreHandle are shared by these paths. The first refresh is shown when the
 * fragment first becomes visible, and onDestroyView cancels every recorded request.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.util.AppUtils;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.image.ListViewAddOn;
import com.fennolix.gphone.R;
import com.core.AfLottery;
import com.core.AfProfileInfo;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPredictFragment extends BaseFragment implements
		XListView.IXListViewListener, AfHttpResultListener {
	public XListView mListView;
	private ListViewAddOn listViewAddOn = new ListViewAddOn();
	/**
	 * These flags block a second refresh or load-more while one is in flight; they are cleared
	 * only in stopRefresh and stopLoadMore.
	 */
	private boolean isRefreshing_mListview = false;
	private boolean isLoadingMore_mListview = false;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yy-MM-dd HH:mm:ss");
	private MyPredictAdapter adapter;
	private boolean isFirstLoadData = true;
	/**
	 * Every handle returned by getData is added here so that onDestroyView can cancel it; entries
	 * are never removed.
	 */
	private ArrayList<Integer> mHandleList = new ArrayList<Integer>();
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 892 reloads page 0 through loadData; any other message is ignored.
			switch (msg.what) {
			case 892:
				loadData();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Zero-based page number. The offset sent is START_INDEX*LIMIT, so page 2 asks for rows 40 to
	 * 59.
	 */
	private int START_INDEX;// start index
	private static final int LIMIT = 20;
	private boolean isLoadMore;
	/**
	 * Handle of the latest load-more request; AfOnResult compares against it to choose append or
	 * replace, and to decide whether to step START_INDEX back.
	 */
	private int mLoadMoreHandle;
	/**
	 * Overwritten by each row the adapter binds with status 1 or 2.
	 */
	private String expectMoney;// 预期收益金额
	private TextView mTitleTxt;
	
	/**
	 * Set in init; getData reads its afId, so init must run before any fetch.
	 */
	AfProfileInfo afProfileInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		findViews();
		init();

		return mMainView;
	}

	public void findViews() {
		this.setContentView(R.layout.fragment_my_predict);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	public void init() {
		afProfileInfo = CacheManager.getInstance().getMyProfile();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// listViewAddOn is told the list is moving in every scroll state except idle.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					listViewAddOn.setSlipState(false);
				} else {
					listViewAddOn.setSlipState(true);
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// The adapter starts empty; rows arrive only through setAdapter after a successful result.
		List<AfLottery.BetHistory> predictList = new ArrayList<AfLottery.BetHistory>();
		 
		adapter = new MyPredictAdapter(getActivity(), predictList,
				listViewAddOn);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onRefresh(View view) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			onPause();

			// A pull while a refresh is still running is ignored. A new refresh always restarts
			// from page 0 and replaces the rows.
			if (!isRefreshing_mListview) {
				isLoadMore = false;
				isRefreshing_mListview = true;
				START_INDEX = 0;

				loadData();
				two_minutes_Cancel_Refresh_Animation();

			}
		} else {
			ToastManager.getInstance().show(context, getUserVisibleHint(),  
					context.getString(R.string.network_unavailable));

			// Without a network the indicator is cleared at once, so the list does not stay in the
			// refreshing state.
			stopRefresh();
		}

	}

	@Override
	public void onLoadMore(View view) {

		if (NetworkUtils.isNetworkAvailable(context)) {

			if (!isLoadingMore_mListview) {
				isLoadMore = true;
				isLoadingMore_mListview = true;
				// The page is advanced before it is requested, so 0 becomes 1 and the offset is
				// 20. AfOnResult steps it back if the request fails or returns no rows.
				START_INDEX = START_INDEX + 1;
				getData();
			}
		} else {
			ToastManager.getInstance().show(context, getUserVisibleHint(),  
					 R.string.network_unavailable);

			stopLoadMore();
		}

	}

	public void showRefresh() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			if (getActivity() != null) {

				// Plays the refresh animation with a 60dp pull distance converted to pixels, and
				// sets the same state as onRefresh, but requests no data itself.
				int dpToPx = AppUtils.dpToPx(getActivity(), 60);
				mListView.performRefresh(dpToPx);

				isLoadMore = false;
				isRefreshing_mListview = true;
				START_INDEX = 0;

			}
		} else {
			ToastManager.getInstance().show(context, getUserVisibleHint(),  
					 R.string.network_unavailable);
			stopRefresh();
		}

	}

	private void stopRefresh() {
		isRefreshing_mListview = false;
		mListView.stopRefresh(true);
		// Stamps the header with the time the refresh ended, in yy-MM-dd HH:mm:ss form.
		mListView
				.setRefreshTime(mDateFormat.format(new Date(System
						.currentTimeMillis())));
	}

	public void settingStop() {

		// Stops only the indicators whose flags are set, so it can be called after any result,
		// whichever request that result answers.
		if (isLoadingMore_mListview) {
			stopLoadMore();
		}
		if (isRefreshing_mListview) {
			stopRefresh();
		}

	}

	private void stopLoadMore() {
		isLoadingMore_mListview = false;
		mListView.stopLoadMore();
	}

	public void two_minutes_Cancel_Refresh_Animation() {

		// This is a safety stop after 120000 ms; a new refresh replaces the earlier one. If the
		// refresh flag is still set then, both indicators are stopped and the network toast is shown.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			public void run() {
				if (isRefreshing_mListview) {
					settingStop();
					ToastManager.getInstance().show(context, getUserVisibleHint(),
							 R.string.network_unavailable);
				}
			}

		}, 2 * 60 * 1000);
	}

	private void loadData() {

		isLoadMore = false;
		// Resets to page 0 in replace mode before fetching; the refresh flag is not touched here.
		START_INDEX = 0;
		getData();
	}

	private void getData() {
		// The handle is recorded for cancellation. On a load-more it is also kept as
		// mLoadMoreHandle.
		int reqHandle = mAfCorePalmchat.AfHttpPredictBetHistory(afProfileInfo.afId,
				START_INDEX*LIMIT, LIMIT, this);
		mHandleList.add(reqHandle);
		if (isLoadMore) {
			mLoadMoreHandle = reqHandle;
		}
	}

	@Override
	public void AfOnResult(int reqHandle, int msgId, int result, int http_code,
			Object resultObject, Object userData) {
		if (result != 0) {
			// Only a failed load-more undoes its page advance, so the next pull-up retries the
			// same page; page 3 failing leaves START_INDEX at 2.
			if (reqHandle == mLoadMoreHandle && START_INDEX > 0) {
				START_INDEX--;
			}
			// 4096: network failure
			if (result == 4096) {
				settingStop();
				ToastManager.getInstance().show(context, getUserVisibleHint(),
						 R.string.network_unavailable);
			} else {
				settingStop();
				ToastManager.getInstance().show(context, getUserVisibleHint(),
						 R.string.failure);
			}

			return;
		}

		switch (msgId) {

		case 203:// bet history
			// A refresh started while this load-more was pending may have reset the flag, so it is
			// recomputed from the handle.
			isLoadMore = reqHandle == mLoadMoreHandle;
			// When resultObject is null, no rows are applied.
			if (resultObject != null) {
				AfLottery afLottery = (AfLottery) resultObject;
				if (afLottery != null) {
					ArrayList<AfLottery.BetHistory> betHistory = afLottery.betHistory;
					if (betHistory != null && betHistory.size() > 0) {
						setAdapter(betHistory);
					} else {
						// An empty page after a load-more steps the page counter back. An empty
						// refresh leaves the old rows, since setAdapter is not called.
						if (isLoadMore && START_INDEX > 0) {
							START_INDEX--;
						}
						ToastManager.getInstance().show(getActivity(),
								getUserVisibleHint(), R.string.no_data);
					}

				}
			}
			// Indicators are cleared after rows, an empty page or a null result alike.
			settingStop();
			break;
		default:
			break;
		}

	}

	private void setAdapter(List<AfLottery.BetHistory> betHistory) {
		// The adapter is created in init, so the else branch normally runs: a load-more appends
		// the page, and anything else replaces the list.
		if (adapter == null) {
			adapter = new MyPredictAdapter(getActivity(), betHistory,
					listViewAddOn);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(betHistory, isLoadMore);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {

			// The first-time refresh runs once, when the fragment is attached.
			if (getActivity() != null) {
				// isFirstLoadData is cleared only when an activity is present, so a hint that
				// arrives before attachment leaves the first refresh pending.
				if (isFirstLoadData) {
					showRefresh();
					isFirstLoadData = false;
				}
			}
		}
	}

	/* adapter */
	class MyPredictAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<AfLottery.BetHistory> mList;
		private ListViewAddOn listViewAddOn;

		public MyPredictAdapter(Context context, List<AfLottery.BetHistory> list,
				ListViewAddOn listViewAddOn) {
			// The adapter keeps its own list; setMyPredictList adds the given rows into it rather
			// than keeping the caller's list.
			mList = new ArrayList<AfLottery.BetHistory>();
			mContext = context;
			setMyPredictList(list, false);
			this.listViewAddOn = listViewAddOn;

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public AfLottery.BetHistory getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// New views are inflated and their children looked up once, then the holder is stored
			// in the tag so recycled rows skip the lookups.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_predict_item, parent, false);

				viewHodler.title = (TextView) convertView
						.findViewById(R.id.txt_title);
				viewHodler.txtResult = (TextView) convertView
						.findViewById(R.id.txt_result);
				viewHodler.txtResult_Momey = (TextView) convertView
						.findViewById(R.id.txt_result_money);
				viewHodler.txtResult_des = (TextView) convertView
						.findViewById(R.id.txt_result_des);
				viewHodler.rl_center_result = (RelativeLayout) convertView
						.findViewById(R.id.r1_center_result);
				viewHodler.rl_result = (RelativeLayout) convertView
						.findViewById(R.id.r1_result);
				viewHodler.txt_center_result_money = (TextView) convertView
						.findViewById(R.id.txt_center_result_money);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}

			AfLottery.BetHistory mypredict = mList.get(position);
			viewHodler.title
					.setText(TextUtils.isEmpty(mypredict.actiontitle) ? ""
							: mypredict.actiontitle);
			// Reset for every row because views are recycled; only the refund and finished cases
			// show the centre block again.
			viewHodler.rl_center_result.setVisibility(View.GONE);
			switch (mypredict.status) {
			// Refund rows hide the side result block and show the staked inputPoints in the
			// centre, after the return label.
			case -3:// for Refund
				viewHodler.rl_result.setVisibility(View.GONE);
				viewHodler.rl_center_result.setVisibility(View.VISIBLE);
				viewHodler.txtResult.setText(R.string.predict_match_cancel);
				viewHodler.txtResult.setTextColor(mContext
						.getResources().getColor(R.color.text_level_3));
				viewHodler.txt_center_result_money.setText(mContext
						.getResources().getString(R.string.predict_return)
						+ " "
						+ CommonUtils.getMicrometerData(mypredict.inputPoints));
				viewHodler.txtResult_des.setVisibility(View.GONE);
				viewHodler.txtResult.setTextColor(mContext
						.getResources().getColor(R.color.text_level_3));
				viewHodler.txt_center_result_money.setTextColor(mContext
						.getResources().getColor(R.color.text_level_3));
				break;

			case 2:// waiting for result
				viewHodler.rl_result.setVisibility(View.VISIBLE);
				viewHodler.txtResult.setText(mypredict.item + " "
						+ CommonUtils.getMicrometerData(mypredict.inputPoints) + "(1:"
						+ mypredict.odds + ")");

				// The expected amount is odds times stake, rounded to a whole number. Odds 1.5
				// with inputPoints 300 give 450.0, formatted as "450" and parsed back to a long
				// for grouping.
				DecimalFormat format = new DecimalFormat("0");
				expectMoney = format.format(Double.valueOf(mypredict.odds)
						* mypredict.inputPoints);

				viewHodler.txtResult_Momey
						.setText(CommonUtils.getMicrometerData(Long.valueOf(expectMoney)));
				viewHodler.txtResult_des
						.setText(R.string.predict_wating_for_result);
				viewHodler.txtResult_des.setVisibility(View.VISIBLE);
				viewHodler.txtResult.setTextColor(mContext
						.getResources().getColor(R.color.text_level_3));
				viewHodler.txtResult_Momey.setTextColor(mContext
						.getResources().getColor(R.color.text_level_3));
				break;

			case 3:// finished
				viewHodler.txtResult.setText(mypredict.item + " "
						+ CommonUtils.getMicrometerData(mypredict.inputPoints) + "(1:"
						+ mypredict.odds + ")");
				viewHodler.txtResult.setTextColor(mContext
						.getResources().getColor(R.color.text_level_1));
				viewHodler.txtResult_des.setVisibility(View.GONE);
				viewHodler.rl_result.setVisibility(View.GONE);
				viewHodler.rl_center_result.setVisibility(View.VISIBLE);
				// A negative gain is detected from its text form and shown as the lose label. Zero
				// or more shows a plus sign before the grouped amount, so 1200 gets "+".
				if (String.valueOf(mypredict.gain).startsWith("-")) {
					viewHodler.txt_center_result_money
							.setText(R.string.predict_lose);
					viewHodler.txt_center_result_money.setTextColor(mContext
							.getResources().getColor(R.color.c_pr_coins_failed));
				} else {
					viewHodler.txt_center_result_money.setTextColor(mContext
							.getResources()
							.getColor(R.color.c_pr_coins_success));
					viewHodler.txt_center_result_money.setText("+"
							+ CommonUtils.getMicrometerData(mypredict.gain));
				}
				break;

			case 1:
				viewHodler.rl_result.setVisibility(View.VISIBLE);
				// Unlike status 2, item and stake are separated by a comma here, and the expected
				// amount gets a plus prefix.
				viewHodler.txtResult.setText(mypredict.item + ","
						+ CommonUtils.getMicrometerData(mypredict.inputPoints) + "(1:"
						+ mypredict.odds + ")");

				DecimalFormat df = new DecimalFormat("0");
				expectMoney = df.format(Double.valueOf(mypredict.odds)
						* mypredict.inputPoints);

				viewHodler.txtResult_Momey.setText("+"
						+ CommonUtils.getMicrometerData(Long.valueOf(expectMoney)));
				viewHodler.txtResult_des.setText(R.string.predict_expected_return);
				viewHodler.txtResult_des.setVisibility(View.VISIBLE);
				viewHodler.txtResult.setTextColor(mContext
						.getResources().getColor(R.color.text_level_3));
				viewHodler.txtResult_Momey.setTextColor(mContext
						.getResources().getColor(R.color.text_level_3));
				break;
			default:

				break;
			}

			return convertView;
		}

		private void setMyPredictList(List<AfLottery.BetHistory> list,
				boolean isLoadMore) {
			// Replace mode clears first, while append mode keeps the existing rows; a null list
			// adds nothing.
			if (!isLoadMore) {
				mList.clear();
			}
			if (list != null) {
				mList.addAll(list);
			}
		}

		public void notifyDataSetChanged(List<AfLottery.BetHistory> list,
				boolean isLoadMore) {
			setMyPredictList(list, isLoadMore);

			// Any replace redraws, even when the list is empty, while an append redraws only if
			// rows were added. list must not be null here.
			if ((isLoadMore && list.size() > 0) || !isLoadMore) {
				notifyDataSetChanged();
			}
		}

		class ViewHodler {
			TextView title;
			TextView txtResult;
			TextView txtResult_Momey;
			TextView txtResult_des;
			TextView txt_center_result_money;
			RelativeLayout rl_result;
			RelativeLayout rl_center_result;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the pending timeout and any queued message, then cancels each recorded request so
		// no result reaches a destroyed view; zero handles are skipped.
		mHandler.removeCallbacksAndMessages(null);
		for (Integer requestHandle : mHandleList) {
			if (mAfCorePalmchat != null && requestHandle != 0) {
				mAfCorePalmchat.AfHttpCancel(requestHandle);
			}
		}
	}

}
