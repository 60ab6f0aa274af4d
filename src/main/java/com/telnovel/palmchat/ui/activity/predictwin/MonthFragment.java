package com.telnovel.palmchat.ui.activity.predictwin;

import com.fennolix.gphone.R;

/**
 * Monthly ranking page of RankingFragment: WeekFragment with the ranking type "month".
 */
public class MonthFragment extends WeekFragment {

	@Override
	protected String getRankingType() {
		return "month";
	}

	@Override
	protected int getScoreTextId() {
		return R.string.this_month_score;
	}
}
