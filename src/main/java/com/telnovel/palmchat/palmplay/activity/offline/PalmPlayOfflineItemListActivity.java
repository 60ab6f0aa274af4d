/*
 * Shows one group of offline items under a title. The launching intent carries a bundle stored
 * under this class's simple name, holding detailType and grpName. detailType picks the fragment
 * placed in the content frame, and the whole bundle becomes that fragment's arguments. A type
 * accepted by PalmPlayDetailType.isApp, or 2, 3, 1, 8 or 11, each map to one fragment, and any
 * other value closes the screen.
 */
package com.telnovel.palmchat.palmplay.activity.offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.fragment.offline.PalmPlayOfflineItemListCommonFragment;
import com.telnovel.palmchat.palmplay.fragment.offline.PalmPlayOfflineItemListEbookFragment;
import com.telnovel.palmchat.palmplay.fragment.offline.PalmPlayOfflineItemListMultiFragment;
import com.telnovel.palmchat.palmplay.fragment.offline.PalmPlayOfflineItemListMusicFragment;
import com.telnovel.palmchat.palmplay.fragment.offline.PalmPlayOfflineItemListPictureFragment;
import com.telnovel.palmchat.palmplay.fragment.offline.PalmPlayOfflineItemListVideoFragment;
import com.fennolix.gphone.R;

public class PalmPlayOfflineItemListActivity extends BaseFragmentActivity implements View.OnClickListener {

	private int detailType;
	private String grpName;
	private Bundle bundleExtra;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_palmplay_common_sub);
		
		getIntentData();
		// getIntentData has already called finish when the intent or bundle is missing; returning
		// here skips building views and fragments for a screen that is closing.
		if(bundleExtra == null) {
			return;
		}
		
		findViews();
		
		replaceFragmentWithDetailType();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if(intent == null) {
			finish();
			return;
		}
		bundleExtra = intent.getBundleExtra(PalmPlayOfflineItemListActivity.class.getSimpleName());
		if(bundleExtra == null) {
			finish();
			return;
		}
		// A missing detailType becomes -1 and falls through to the finish branch unless isApp
		// accepts it.
		detailType = bundleExtra.getInt("detailType", -1);
		grpName = bundleExtra.getString("grpName");
	}

	private void findViews() {
		((TextView)findViewById(R.id.title_text)).setText(TextUtils.isEmpty(grpName) ? "" : grpName);
		findViewById(R.id.back_button).setOnClickListener(this);
	}
	
	private void replaceFragment(Fragment frg) {
		// Passing the full bundle lets each fragment read detailType, grpName and any other extras
		// the caller added.
		frg.setArguments(bundleExtra);
		replaceFragment(R.id.framelayout_content, frg);
	}

	private void replaceFragmentWithDetailType() {
		// isApp is checked first, so any type it accepts never reaches the numbered branches
		// below.
		if(PalmPlayDetailType.isApp(detailType)) {
			// app common
			replaceFragment(new PalmPlayOfflineItemListCommonFragment());
		} else if(detailType == 2) {
			// music
			replaceFragment(new PalmPlayOfflineItemListMusicFragment());
		} else if(detailType == 3) {
			// video
			replaceFragment(new PalmPlayOfflineItemListVideoFragment());
		} else if(detailType == 1) {
			// picture
			replaceFragment(new PalmPlayOfflineItemListPictureFragment());
		} else  if(detailType == 8) {
			// multi
			replaceFragment(new PalmPlayOfflineItemListMultiFragment());
		} else  if(detailType == 11) {
			// ebook
			replaceFragment(new PalmPlayOfflineItemListEbookFragment());
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
	}

}
