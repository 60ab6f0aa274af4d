/*
 * Shows one manager fragment under a matching title, chosen by a simple class name passed as a
 * string extra in the launching intent. Seven names are recognised: update, downloading,
 * downloaded, installed, music, video and ebook. An empty or unknown name closes the activity
 * before any fragment is shown, and the back button also closes it.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.fennolix.gphone.R;

public class PalmPlayManagerSubActivity extends PalmPlayBaseEventBusFragmentActivity implements View.OnClickListener {
	private TextView title_text;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmplay_common_sub);
		// findViews must run before the fragment is chosen, since every matching branch sets the
		// title view that it finds.
		findViews();
		replaceFragmentWithClsSimpleName(getIntent().getStringExtra(PalmPlayManagerSubActivity.class.getClass().getSimpleName()));
	}

	private void findViews() {
		title_text = (TextView) findViewById(R.id.title_text);
	    findViewById(R.id.back_button).setOnClickListener(this);
	}
	

	
	/**
	 * Names are matched exactly against getSimpleName of each fragment class. For example, passing
	 * the string produced by PalmPlayManagerMusicFragment.class.getSimpleName() shows the music
	 * list under the music title. Renaming a fragment class changes the string that must be sent.
	 */
	private void replaceFragmentWithClsSimpleName(String clsSimpleName) {
		if (TextUtils.isEmpty(clsSimpleName)){
			finish();
		} else if (clsSimpleName.equals(PalmPlayManagerUpdateFragment.class.getSimpleName())){
			title_text.setText(R.string.text_update);
			replaceFragment(R.id.framelayout_content, new PalmPlayManagerUpdateFragment());
		}else if (clsSimpleName.equals(PalmPlayManagerDownloadingFragment.class.getSimpleName())){
			title_text.setText(R.string.text_downloading);
			replaceFragment(R.id.framelayout_content, new PalmPlayManagerDownloadingFragment());
		}else if (clsSimpleName.equals(PalmPlayManagerDownloadedFragment.class.getSimpleName())){
			title_text.setText(R.string.text_downloaded);
			replaceFragment(R.id.framelayout_content, new PalmPlayManagerDownloadedFragment());
		}else if (clsSimpleName.equals(PalmPlayManagerInstalledFragment.class.getSimpleName())){
			title_text.setText(R.string.text_installed);
			replaceFragment(R.id.framelayout_content, new PalmPlayManagerInstalledFragment());
		}else if (clsSimpleName.equals(PalmPlayManagerMusicFragment.class.getSimpleName())){
			title_text.setText(R.string.text_music);
			replaceFragment(R.id.framelayout_content, new PalmPlayManagerMusicFragment());
		}
		else if (clsSimpleName.equals(PalmPlayManagerVideoFragment.class.getSimpleName())){
			title_text.setText(R.string.text_video);
			replaceFragment(R.id.framelayout_content, new PalmPlayManagerVideoFragment());
		}
		else if (clsSimpleName.equals(PalmPlayManagerEbookFragment.class.getSimpleName())){
			title_text.setText(R.string.palmplay_text_ebook);
			replaceFragment(R.id.framelayout_content, new PalmPlayManagerEbookFragment());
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
