package com.telnovel.palmchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.palmplay.PalmPlayHomeFragment;
import com.telnovel.palmchat.palmplay.activity.manager.PalmPlayManagerMainActivity;
import com.telnovel.palmchat.palmplay.activity.search.PalmPlaySearchActivity;
import com.telnovel.palmchat.palmplay.customview.PalmPlayBadgeTextView;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.interfaces.IMessenger;
import com.telnovel.palmchat.palmplay.utils.BadgeViewUtil;
import com.telnovel.palmchat.ui.activity.main.ChatsContactsActivity;
import com.telnovel.palmchat.ui.activity.predictwin.PalmGuessMainTab;
import com.telnovel.palmchat.ui.activity.profile.MyProfileActivity;
import com.telnovel.palmchat.ui.activity.social.tagpage.TagPageActivity;
import com.fennolix.gphone.R;
import com.core.cache.CacheManager;

/**
 * Online main screen. It hosts the online store home (PalmPlayHomeFragment) under a title bar with
 * the search and manager buttons, and a row of entries to the prediction game, contacts, the tag
 * page and the own profile.
 */
public class MainTab extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Screen buckets as "width x height" of portrait screens, smallest first. A screen gets the
	 * largest bucket whose short and long sides both fit into it.
	 */
	private static final int[][] SCREEN_BUCKETS = { { 240, 320 }, { 320, 480 }, { 480, 800 },
			{ 720, 1280 }, { 1080, 1920 } };

	private PalmPlayBadgeTextView bptv_op4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		CacheManager.getInstance().setScreenString(getScreenQuality(this, display.getWidth(), display.getHeight()));
		// Online downloads wait until someone is signed in; the core keeps the signed-in profile.
		if (CacheManager.getInstance().getMyProfile() != null) {
			DownloadManager.getInstance().requstDownloadAfterLogin();
		}

		findViewById(R.id.op1).setOnClickListener(this);
		findViewById(R.id.op4).setOnClickListener(this);
		findViewById(R.id.btn_predict_win).setOnClickListener(this);
		findViewById(R.id.btn_contacts).setOnClickListener(this);
		findViewById(R.id.btn_tag_page).setOnClickListener(this);
		findViewById(R.id.btn_my_profile).setOnClickListener(this);
		bptv_op4 = (PalmPlayBadgeTextView) findViewById(R.id.bptv_op4);

		PalmPlayHomeFragment palmPlayHome = new PalmPlayHomeFragment();
		// The store lists report download and package changes here, so the badge follows them.
		palmPlayHome.setIMessenger(new IMessenger() {
			@Override
			public void onMessenger(Object... params) {
				BadgeViewUtil.mainUIPalmPlayManagerUpdateBadge(bptv_op4);
			}
		});
		replaceFragment(R.id.framelayout_content, palmPlayHome);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BadgeViewUtil.mainUIPalmPlayManagerUpdateBadge(bptv_op4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.op1:
			startActivity(new Intent(this, PalmPlaySearchActivity.class));
			break;
		case R.id.op4:
			startActivity(new Intent(this, PalmPlayManagerMainActivity.class));
			break;
		case R.id.btn_predict_win:
			Display display = getWindow().getWindowManager().getDefaultDisplay();
			Intent intent = new Intent(this, PalmGuessMainTab.class);
			intent.putExtra("display_width", display.getWidth());
			intent.putExtra("display_height", display.getHeight());
			startActivity(intent);
			break;
		case R.id.btn_contacts:
			startActivity(new Intent(this, ChatsContactsActivity.class));
			break;
		case R.id.btn_tag_page:
			startActivity(new Intent(this, TagPageActivity.class));
			break;
		case R.id.btn_my_profile:
			startActivity(new Intent(this, MyProfileActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the screen-quality tag stored with CacheManager.setScreenString: the largest bucket
	 * of SCREEN_BUCKETS ("240x320", "320x480", "480x800", "720x1280", "1080x1920") that fits the
	 * screen, whichever way round w and h are given. A screen smaller than every bucket gets
	 * "240x320". For example 768x1280 gives "720x1280" and 1440x2560 gives "1080x1920".
	 */
	public static String getScreenQuality(Context context, int w, int h) {
		int shortSide = Math.min(w, h);
		int longSide = Math.max(w, h);
		int[] bucket = SCREEN_BUCKETS[0];
		for (int[] candidate : SCREEN_BUCKETS) {
			if (candidate[0] <= shortSide && candidate[1] <= longSide) {
				bucket = candidate;
			}
		}
		return bucket[0] + "x" + bucket[1];
	}
}
