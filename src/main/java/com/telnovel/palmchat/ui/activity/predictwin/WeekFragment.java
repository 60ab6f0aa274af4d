package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.ui.activity.profile.MyProfileActivity;
import com.telnovel.palmchat.ui.activity.profile.ProfileActivity;
import com.telnovel.palmchat.util.CommonUtils;
import com.fennolix.gphone.R;
import com.core.AfLottery;
import com.core.AfProfileInfo;
import com.core.cache.CacheManager;

import java.util.List;

/**
 * Weekly ranking page of RankingFragment: the players ranked by this week's points
 * (AfHttpPredictRanking type "week", flag 204), 20 a page, with the user's own place on top.
 * MonthFragment is the same page for the month.
 */
public class WeekFragment extends PagedListFragment<AfLottery.Ranking> {

	private TextView mTxtMyRanking;

	public WeekFragment() {
		super(204);
	}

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
		initList((XListView) findViewById(R.id.ranking_listview));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - mListView.getHeaderViewsCount();
				if (index >= 0 && index < mRows.size()) {
					openProfile(mRows.get(index));
				}
			}
		});
		return mMainView;
	}

	@Override
	protected void requestPage(String afid, int start) {
		mAfCorePalmchat.AfHttpPredictRanking(afid, start, LIMIT, getRankingType(), this);
	}

	@Override
	protected List<AfLottery.Ranking> getRows(AfLottery result) {
		return result.rankingList;
	}

	@Override
	protected void onPageLoaded(AfLottery result) {
		if (result.currentRanking == 0) {
			mTxtMyRanking.setText(R.string.not_ranked);
		} else {
			mTxtMyRanking.setText(getString(R.string.your_ranking) + " " + result.currentRanking + "   "
					+ getString(getScoreTextId()) + " " + CommonUtils.getMicrometerData(result.winPoints));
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
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking_list, parent, false);
			convertView.findViewById(R.id.text_follow).setVisibility(View.GONE);
		}
		AfLottery.Ranking ranking = mRows.get(position);
		((TextView) convertView.findViewById(R.id.text_Prize_name)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.text_user_name)).setText(
				ranking.name == null || ranking.name.length() == 0 ? ranking.afid : ranking.name);
		((TextView) convertView.findViewById(R.id.text_amount)).setText(CommonUtils.getMicrometerData(ranking.points));
		// winrate is in hundredths of a percent: 5678 shows as "56%".
		((TextView) convertView.findViewById(R.id.text_win)).setText(ranking.winrate / 100 + "%");
		return convertView;
	}
}
