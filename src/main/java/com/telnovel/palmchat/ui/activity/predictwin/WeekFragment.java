package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.ui.activity.profile.MyProfileActivity;
import com.telnovel.palmchat.ui.activity.profile.ProfileActivity;
import com.telnovel.palmchat.util.CommonUtils;
import com.fennolix.gphone.R;
import com.core.AfLottery;
import com.core.AfProfileInfo;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.util.ArrayList;

/**
 * Weekly ranking page of RankingFragment: the players ranked by this week's points
 * (AfHttpPredictRanking type "week", flag 204), 20 a page, with the user's own place on top.
 * MonthFragment is the same page for the month.
 */
public class WeekFragment extends BaseFragment implements XListView.IXListViewListener, AfHttpResultListener {

	private static final int LIMIT = 20;

	private XListView mListView;
	private TextView mTxtMyRanking;
	private ArrayList<AfLottery.Ranking> mRankingList = new ArrayList<AfLottery.Ranking>();
	private RankingAdapter mAdapter;
	/** Page of the last request: page 0 replaces the rows, later pages are appended. */
	private int mPage;
	private boolean isLoaded;

	/** Ranking type sent to the core. */
	protected String getRankingType() {
		return "week";
	}

	/** Label of the user's own points. */
	protected int getScoreTextId() {
		return R.string.this_week_score;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_ranking_list);
		mTxtMyRanking = (TextView) findViewById(R.id.txt_currentranking);
		mListView = (XListView) findViewById(R.id.ranking_listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new RankingAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - mListView.getHeaderViewsCount();
				if (index >= 0 && index < mRankingList.size()) {
					openProfile(mRankingList.get(index));
				}
			}
		});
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

	/** Loads page 0 the first time the page is shown; later loads come from the list gestures. */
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
		mAfCorePalmchat.AfHttpPredictRanking(afid, page * LIMIT, LIMIT, getRankingType(), this);
	}

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
		if (flag != 204 || mListView == null) {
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
			mRankingList.clear();
		}
		if (afLottery.rankingList != null) {
			mRankingList.addAll(afLottery.rankingList);
		}
		mAdapter.notifyDataSetChanged();
		if (afLottery.currentRanking == 0) {
			mTxtMyRanking.setText(R.string.not_ranked);
		} else {
			mTxtMyRanking.setText(getString(R.string.your_ranking) + " " + afLottery.currentRanking + "   "
					+ getString(getScoreTextId()) + " " + CommonUtils.getMicrometerData(afLottery.winPoints));
		}
	}

	/** Own row: the own profile screen; any other player: the profile screen with name and afid. */
	private void openProfile(AfLottery.Ranking ranking) {
		AfProfileInfo myProfile = CacheManager.getInstance().getMyProfile();
		if (ranking.afid.equals(myProfile.afId)) {
			startActivity(new Intent(context, MyProfileActivity.class));
		} else {
			AfProfileInfo info = new AfProfileInfo();
			info.afId = ranking.afid;
			info.name = ranking.name;
			info.local_img_path = ranking.local_img_path;
			Intent intent = new Intent(context, ProfileActivity.class);
			intent.putExtra(JsonConstant.KEY_PROFILE, info);
			intent.putExtra(JsonConstant.KEY_AFID, info.afId);
			startActivity(intent);
		}
	}

	/** Rows of item_ranking_list: place, name (afid when it has none), points and win rate. */
	private class RankingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRankingList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRankingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking_list, parent, false);
				convertView.findViewById(R.id.text_follow).setVisibility(View.GONE);
			}
			AfLottery.Ranking ranking = mRankingList.get(position);
			((TextView) convertView.findViewById(R.id.text_Prize_name)).setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.text_user_name)).setText(
					ranking.name == null || ranking.name.length() == 0 ? ranking.afid : ranking.name);
			((TextView) convertView.findViewById(R.id.text_amount)).setText(CommonUtils.getMicrometerData(ranking.points));
			// winrate is in hundredths of a percent: 5678 shows as "56%".
			((TextView) convertView.findViewById(R.id.text_win)).setText(ranking.winrate / 100 + "%");
			return convertView;
		}
	}
}
