/*
 * Shows the prediction records screen: a ViewPager backed by MenuAdapter holding a single
 * PointsRecordsFragment, a titled header, and a back button that finishes. The activity is locked
 * to portrait.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.ui.activity.MenuAdapter;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.fennolix.gphone.R;

import java.util.ArrayList;

public class PredictRecordsTab extends BaseFragmentActivity {

	/** 奖励记录页面 */
	public static final int CONTENT_FRAGMENT_AWARDED_RECORD = 0;
	/** 积分记录页面 */
	public static final int CONTENT_FRAGMENT_POINTS_RECORD = 1;
	/** 标题展示View */
	public View mTitleView;
	public View mTabsView;
	public Context mContext;
	private MenuAdapter adapter;
	public ArrayList<Fragment> listFragments;
	public ViewPager viewpager;
	private TextView layout_awarded_records;
	private TextView layout_points_records;
	//buttons fragments
    private PointsRecordsFragment pointsFragment;
	private AwardedRecordsfragment awardedttFragment;
	private ImageView unread_record_notification;
	private ImageView me_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_predict_records_tab);
		// findViews must run before init, because init sets the adapter on the ViewPager found
		// there.
		findViews();
		init();
  		// With one fragment in the list, page 0 is the PointsRecordsFragment added in init.
  		viewpager.setCurrentItem(CONTENT_FRAGMENT_AWARDED_RECORD);
  		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
  		getIntent().getIntExtra("display_width",
				display.getWidth());
		getIntent().getIntExtra("display_height",
				display.getHeight());
		 // Locks the screen to portrait after the content is set up.
		 super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 
	 * findViews describe:find views.
	 * 
	 */
	private void findViews() {

		viewpager = (ViewPager) findViewById(R.id.viewpager);

		mTitleView = findViewById(R.id.title_layout);
		mTabsView = findViewById(R.id.tabs);

		me_back=(ImageView) findViewById(R.id.back_button);
		me_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

	}

	/**
	 * 
	 * init describe:init other params.
	 * 
	 */
	private void init() {
		// A launch with net_unavailable set also clears the pending network notification.
		boolean isNetUnavilable = getIntent().getBooleanExtra("net_unavailable", false);
		if (isNetUnavilable)
			CommonUtils.cancelNetUnavailableNoticefacation();

		mContext = this;
		listFragments = new ArrayList<Fragment>();
		pointsFragment = new PointsRecordsFragment();
        listFragments.add(pointsFragment);
		// The adapter pages over listFragments, which holds only the points fragment.
		adapter = new MenuAdapter(getSupportFragmentManager(),listFragments);
		viewpager.setAdapter(adapter); // 设置滑动页
		
		TextView _title = (TextView) findViewById(R.id.title_text);
		_title.setText(R.string.predict_win_records);
		_title.setVisibility(View.VISIBLE);
		// Keeps one page on each side of the current one alive.
		viewpager.setOffscreenPageLimit(1);
		// The unread-prize marker is shown only when the view reference exists and the stored
		// unread flag is set.
		if(unread_record_notification != null && SharePreferenceUtils.getInstance(this).getUnReadPredictPrize()){
			unread_record_notification.setVisibility(View.VISIBLE);
		}
	}

}
