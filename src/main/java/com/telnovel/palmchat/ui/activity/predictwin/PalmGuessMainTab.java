/*
 * Hosts the prediction game's three pages in a CustomViewPager and switches between them from
 * three tab views, whose selected state follows selectedPositon through changeSelectedPage.
 * onCreate first checks that lottery init data is cached; if it is not, it opens LaunchActivity
 * and closes. Otherwise findViews runs before init, which builds the fragments, attaches the
 * adapter and wires every click. The two top-bar buttons open the help screen and the
 * awarded-records screen.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.ui.activity.LaunchActivity;
import com.telnovel.palmchat.ui.activity.MenuAdapter;
import com.telnovel.palmchat.ui.customview.CustomViewPager;
import com.telnovel.palmchat.util.CommonUtils;
import com.fennolix.gphone.R;
import com.core.cache.CacheManager;

import java.util.ArrayList;

public class PalmGuessMainTab extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Page indices; they match the order in which init adds the fragments.
	 */
	private static final  int CONTENT_PALMGUESS_GUESS = 0;
	private static final  int CONTENT_PALMGUESS_AWARD = 1;
	private static final  int CONTENT_PALMGUESS_RECHARGE = 2;	

	private ImageView img_op2;
	private ImageView img_op1;
	private ImageView img_back;
	private TextView tv_title;
	public CustomViewPager viewpager;
	private MenuAdapter adapter;
	public ArrayList<Fragment> listFragments;

	private ViewGroup rl_guess_tab;
	private ViewGroup rl_award_tab;
	private ViewGroup rl_recharge_tab;
	
	private PredictFragment predictFragment;
	private RankingFragment rankingFragment;
	private MyPointsFragment myPotFragment;
	
	private  int selectedPositon=0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// without lottery init data, restart from the launch screen
		if (CacheManager.getInstance().getLotteryInit() == null) {
			startActivity(new Intent(PalmGuessMainTab.this, LaunchActivity.class));
			finish();
			return;
		}

		this.setContentView(R.layout.activity_palmguess_main_tab);
		findViews();
		init();
	}

	private void findViews() {
		viewpager = (CustomViewPager) findViewById(R.id.viewpager);
		img_op2 = (ImageView) findViewById(R.id.op2);
		img_op1 = (ImageView) findViewById(R.id.op1);
		tv_title = (TextView) findViewById(R.id.title_text);
		img_back = (ImageView) findViewById(R.id.back_button);

		rl_guess_tab = (ViewGroup) findViewById(R.id.rl_guess);
		rl_award_tab = (ViewGroup) findViewById(R.id.rl_award);
		rl_recharge_tab = (ViewGroup) findViewById(R.id.rl_recharge);

	}

	private void init() {
		
		// When the activity is started with net_unavailable set, the pending network-unavailable
		// notification is cleared.
		boolean net_unavailable = getIntent().getBooleanExtra("net_unavailable", false);
		
		if (net_unavailable) {
			CommonUtils.cancelNetUnavailableNoticefacation();
		}
		
		tv_title.setText(R.string.predictWin);

		img_op1.setVisibility(View.VISIBLE);
		img_op1.setBackgroundResource(R.drawable.btn_nav);

		img_op2.setVisibility(View.VISIBLE);
		img_op2.setBackgroundResource(R.drawable.btn_nav);

		viewpager.setScanScroll(false);
		// The limit of 3 exceeds the page count, so all three fragments are kept once created
		// instead of being torn down off screen.
		viewpager.setOffscreenPageLimit(3);

		listFragments = new ArrayList<Fragment>();
		predictFragment = new PredictFragment();
		rankingFragment = new RankingFragment();
		myPotFragment = new MyPointsFragment();

		listFragments.add(predictFragment);//index 0
		listFragments.add(rankingFragment);//index 1
		listFragments.add(myPotFragment);//index 2

		adapter = new MenuAdapter(getSupportFragmentManager(), listFragments);
		viewpager.setAdapter(adapter);
		img_op2.setOnClickListener(this);
		img_op1.setOnClickListener(this);
		img_back.setOnClickListener(this);

		rl_guess_tab.setOnClickListener(this);
		rl_award_tab.setOnClickListener(this);
		rl_recharge_tab.setOnClickListener(this);
		// Applies the initial page 0 and its tab highlight.
		changeSelectedPage();

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int display_width = getIntent().getIntExtra("display_width", display.getWidth());
		int display_height = getIntent().getIntExtra("display_height", display.getHeight());

		// Portrait orientation is requested after setup, once views and pages are in place.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Shows the selected page and marks its tab as selected.
	 */
	private void changeSelectedPage() {

		// Each case selects exactly one tab. A position outside 0 to 2 moves the pager but changes
		// no tab.
		viewpager.setCurrentItem(selectedPositon);
		switch (selectedPositon) {
		case CONTENT_PALMGUESS_GUESS:
			rl_guess_tab.setSelected(true);
			rl_award_tab.setSelected(false);
			rl_recharge_tab.setSelected(false);

			break;
		case CONTENT_PALMGUESS_AWARD:
			rl_guess_tab.setSelected(false);
			rl_award_tab.setSelected(true);
			rl_recharge_tab.setSelected(false);
			break;
		case CONTENT_PALMGUESS_RECHARGE:
			rl_guess_tab.setSelected(false);
			rl_award_tab.setSelected(false);
			rl_recharge_tab.setSelected(true);
			break;

		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
	
			case R.id.back_button:
				finish();
				break;

			case R.id.rl_guess:
				// The index is stored first, because changeSelectedPage reads selectedPositon
				// rather than taking an argument.
				selectedPositon = CONTENT_PALMGUESS_GUESS;
				changeSelectedPage();
				break;

			case R.id.rl_award:
				selectedPositon = CONTENT_PALMGUESS_AWARD;
				changeSelectedPage();
				break;

			case R.id.rl_recharge:
				selectedPositon = CONTENT_PALMGUESS_RECHARGE;
				changeSelectedPage();
				break;

			case R.id.op1:
				startActivity(new Intent(PalmGuessMainTab.this, PredictWinHelpActivity.class));
				break;

			case R.id.op2:
				startActivity(new Intent(PalmGuessMainTab.this, AwardedRecordsfragment.class));
				break;

			default:
				break;
   
		}
	}
}
