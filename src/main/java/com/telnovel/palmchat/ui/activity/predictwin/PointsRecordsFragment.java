package com.telnovel.palmchat.ui.activity.predictwin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.util.CommonUtils;
import com.fennolix.gphone.R;
import com.core.AfLottery;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.util.ArrayList;

/**
 * Points records page of PredictRecordsTab: the user's points and, for each bet of the bet history
 * (AfHttpPredictBetHistory, flag 203, 20 a page), the points it moved: the stake taken, and the
 * points paid back for a won or refunded bet.
 */
public class PointsRecordsFragment extends BaseFragment implements XListView.IXListViewListener, AfHttpResultListener {

	private static final int LIMIT = 20;

	private XListView mListView;
	private TextView mTxtPoints;
	private ArrayList<AfLottery.BetHistory> mRecords = new ArrayList<AfLottery.BetHistory>();
	private RecordsAdapter mAdapter;
	/** Page of the last request: page 0 replaces the rows, later pages are appended. */
	private int mPage;
	private boolean isLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_points_records);
		mTxtPoints = (TextView) findViewById(R.id.tv_mypoints_num);
		mTxtPoints.setText(CommonUtils.getMicrometerData(PalmchatApp.getApplication().getMyPoints()));
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new RecordsAdapter();
		mListView.setAdapter(mAdapter);
		// The pager may have shown this page before its view existed.
		if (getUserVisibleHint()) {
			loadFirstPage();
		}
		return mMainView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mListView != null) {
			loadFirstPage();
		}
	}

	private void loadFirstPage() {
		if (!isLoaded) {
			isLoaded = true;
			request(0);
		}
	}

	@Override
	public void onRefresh(View v) {
		request(0);
	}

	@Override
	public void onLoadMore(View v) {
		request(mPage + 1);
	}

	private void request(int page) {
		mPage = page;
		String afid = CacheManager.getInstance().getMyProfile().afId;
		mAfCorePalmchat.AfHttpPredictBetHistory(afid, page * LIMIT, LIMIT, this);
	}

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
		if (flag != 203 || mListView == null) {
			return;
		}
		mListView.stopRefresh(true);
		mListView.stopLoadMore();
		if (code != 0) {
			Consts.getInstance().showToast(context, code, flag, http_code);
			return;
		}
		AfLottery afLottery = (AfLottery) result;
		if (mPage == 0) {
			mRecords.clear();
		}
		if (afLottery.betHistory != null) {
			mRecords.addAll(afLottery.betHistory);
		}
		mAdapter.notifyDataSetChanged();
		mTxtPoints.setText(CommonUtils.getMicrometerData(PalmchatApp.getApplication().getMyPoints()));
	}

	/** Rows of points_records_item: the event title and the points moved, e.g. "-100  +185". */
	private class RecordsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.points_records_item, parent, false);
			}
			AfLottery.BetHistory record = mRecords.get(position);
			((TextView) convertView.findViewById(R.id.txt_title)).setText(record.actiontitle);
			String points = "-" + CommonUtils.getMicrometerData(record.inputPoints);
			// A refunded bet (-3) gets its stake back; a won bet (3, gain above 0) is paid its gain.
			// A lost bet's gain is minus the stake, already shown.
			if (record.status == -3) {
				points += "  +" + CommonUtils.getMicrometerData(record.inputPoints);
			} else if (record.status == 3 && record.gain > 0) {
				points += "  +" + CommonUtils.getMicrometerData(record.gain);
			}
			((TextView) convertView.findViewById(R.id.txt_points)).setText(points);
			return convertView;
		}
	}
}
