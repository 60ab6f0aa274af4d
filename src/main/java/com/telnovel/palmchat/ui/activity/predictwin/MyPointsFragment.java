package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.util.CommonUtils;
import com.fennolix.gphone.R;
import com.core.AfLottery;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

/**
 * "My points" page of PalmGuessMainTab: the user's points (asked from the core with
 * AfHttpPredictGetPoints, flag 202, and kept with PalmchatApp.setMyPoints), the bet history
 * (MyPredictFragment) and an entry to the points records (PredictRecordsTab).
 */
public class MyPointsFragment extends BaseFragment implements AfHttpResultListener {

	private TextView mTxtPoints;
	private MyPredictFragment mMyPredictFragment;
	private boolean isHistoryLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_my_points);
		mTxtPoints = (TextView) findViewById(R.id.tv_mypoints_num);
		findViewById(R.id.btn_points_record).setOnClickListener(this);
		mMyPredictFragment = new MyPredictFragment();
		getChildFragmentManager().beginTransaction().replace(R.id.framelayout_content, mMyPredictFragment).commit();
		showPoints();
		requestPoints();
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			loadHistory();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Points change with every bet, so they are asked again each time the page is shown.
		if (isVisibleToUser && mTxtPoints != null) {
			showPoints();
			requestPoints();
			loadHistory();
		}
	}

	/**
	 * The bet history page does not load by itself when hosted, so its first load is started here
	 * once its list exists; later loads come from its own pull gestures.
	 */
	private void loadHistory() {
		if (!isHistoryLoaded && mMyPredictFragment != null && mMyPredictFragment.mListView != null) {
			isHistoryLoaded = true;
			mMyPredictFragment.showRefresh();
		}
	}

	private void requestPoints() {
		mAfCorePalmchat.AfHttpPredictGetPoints(CacheManager.getInstance().getMyProfile().afId, this);
	}

	private void showPoints() {
		mTxtPoints.setText(CommonUtils.getMicrometerData(PalmchatApp.getApplication().getMyPoints()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_points_record) {
			startActivity(new Intent(context, PredictRecordsTab.class));
		}
	}

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
		// On a failure the points last known stay shown.
		if (flag == 202 && code == 0 && result != null && mTxtPoints != null) {
			AfLottery.BetInfo betInfo = ((AfLottery) result).betInfo;
			if (betInfo != null) {
				PalmchatApp.getApplication().setMyPoints(betInfo.points);
				showPoints();
			}
		}
	}
}
