package com.telnovel.palmchat.ui.activity.predictwin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.fennolix.gphone.R;

/**
 * Add-friends screen of the prediction game: a title bar over AddFriendsFragment (recommended
 * players with an "add" button); the title's invite button shows RankingInviteFriendsFragment
 * (players and phonebook contacts to invite) instead.
 */
public class AddFriendsActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		((TextView) findViewById(R.id.title_text)).setText(R.string.add_friends);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.op2).setOnClickListener(this);
		replaceFragment(R.id.framelayout_content, new AddFriendsFragment());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.op2) {
			((TextView) findViewById(R.id.title_text)).setText(R.string.invite_friends);
			v.setVisibility(View.GONE);
			replaceFragment(R.id.framelayout_content, new RankingInviteFriendsFragment());
		} else {
			finish();
		}
	}
}
