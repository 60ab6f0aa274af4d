package com.telnovel.palmchat.ui.activity.predictwin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.fennolix.gphone.R;

/**
 * Add-friends screen of the prediction game: a title bar over AddFriendsFragment (recommended
 * players with an "add" button).
 */
public class AddFriendsActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		((TextView) findViewById(R.id.title_text)).setText(R.string.add_friends);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		replaceFragment(R.id.framelayout_content, new AddFriendsFragment());
	}
}
