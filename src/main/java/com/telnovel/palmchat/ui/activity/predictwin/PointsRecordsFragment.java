package com.telnovel.palmchat.ui.activity.predictwin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.util.CommonUtils;
import com.fennolix.gphone.R;
import com.core.AfLottery;

import java.util.List;

/**
 * Points records page of PredictRecordsTab: the user's points and, for each bet of the bet history
 * (AfHttpPredictBetHistory, flag 203, 20 a page), the points it moved: the stake taken, and the
 * points paid back for a won or refunded bet.
 */
public class PointsRecordsFragment extends PagedListFragment<AfLottery.BetHistory> {

	private TextView mTxtPoints;

	public PointsRecordsFragment() {
		super(203);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_points_records);
		mTxtPoints = (TextView) findViewById(R.id.tv_mypoints_num);
		mTxtPoints.setText(CommonUtils.getMicrometerData(PalmchatApp.getApplication().getMyPoints()));
		initList((XListView) findViewById(R.id.listview));
		return mMainView;
	}

	@Override
	protected void requestPage(String afid, int start) {
		mAfCorePalmchat.AfHttpPredictBetHistory(afid, start, LIMIT, this);
	}

	@Override
	protected List<AfLottery.BetHistory> getRows(AfLottery result) {
		return result.betHistory;
	}

	@Override
	protected void onPageLoaded(AfLottery result) {
		mTxtPoints.setText(CommonUtils.getMicrometerData(PalmchatApp.getApplication().getMyPoints()));
	}

	/** Rows of points_records_item: the event title and the points moved, e.g. "-100  +185". */
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.points_records_item, parent, false);
		}
		AfLottery.BetHistory record = mRows.get(position);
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
