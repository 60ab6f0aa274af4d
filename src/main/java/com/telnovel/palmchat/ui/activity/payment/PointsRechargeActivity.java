package com.telnovel.palmchat.ui.activity.payment;

import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.PalmchatApp;
import com.fennolix.gphone.R;

/**
 * Points recharge screen (opened with extra "from_tag_paga" when a bet needs more points). It only
 * shows the current points and says that points are recharged outside the app: it sells nothing
 * and grants no points.
 */
public class PointsRechargeActivity extends BaseActivity {

	@Override
	public void findViews() {
		setContentView(R.layout.activity_points_recharge);
		((TextView) findViewById(R.id.title_text)).setText(R.string.points_recharge);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_mypoints_num)).setText(String.valueOf(PalmchatApp.getApplication().getMyPoints()));
	}
}
