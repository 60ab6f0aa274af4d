/*
 * Shows a titled screen holding one fragment, chosen by a simple class name passed as a string
 * extra in the launching intent. Only the offline shop fragment is recognised, and an empty or
 * other name closes the activity at once.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.fennolix.gphone.R;

public class PalmPlayManagerOfflineShopActivity extends PalmPlayBaseEventBusFragmentActivity implements View.OnClickListener {
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmplay_common_sub);
		findViews();
		// findViews must run first, because the matching branch writes to the title view that it
		// looks up.
		replaceFragmentWithClsSimpleName(getIntent().getStringExtra(PalmPlayManagerOfflineShopActivity.class.getClass().getSimpleName()));
	}

	private void findViews() {
		title_text = (TextView) findViewById(R.id.title_text);
	    findViewById(R.id.back_button).setOnClickListener(this);
	}
	
	/**
	 * The name is compared exactly with getSimpleName of the fragment class, so renaming that
	 * class changes the string that callers must pass.
	 */
	private void replaceFragmentWithClsSimpleName(String clsSimpleName) {
		if (TextUtils.isEmpty(clsSimpleName)){
			finish();
		} else if (clsSimpleName.equals(PalmPlayManagerOfflineShopFragment.class.getSimpleName())){
			title_text.setText(R.string.palmplay_manager_media_offline_shop_title);
			replaceFragment(R.id.framelayout_content, new PalmPlayManagerOfflineShopFragment());
		} else {
			finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}
}
