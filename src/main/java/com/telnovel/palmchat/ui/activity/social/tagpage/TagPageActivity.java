package com.telnovel.palmchat.ui.activity.social.tagpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.ui.activity.social.ActivitySendBroadcastMessages;
import com.telnovel.palmchat.ui.activity.social.ShowDialogFragment;
import com.telnovel.palmchat.ui.activity.social.tagpage.adapter.TopPostsAdapter;
import com.fennolix.gphone.R;
import com.core.AfResponseComm.AfChapterInfo;
import com.core.cache.CacheManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tag page: the top broadcast posts the core holds (CacheManager.getTopPosts()) in a
 * TopPostsAdapter list with like, delete and report. The title's filter button shows the
 * broadcast filter menu (ShowDialogFragment), whose rows list the posts of women, of men or all,
 * and the bottom button opens the voice broadcast composer.
 */
public class TagPageActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** eventBus_action values TopPostsAdapter posts with a changed post. */
	private static final int ACTION_DELETE = 104;
	private static final int ACTION_LIKE = 105;
	/** AfFriendInfo.sex of women (men are 0). */
	private static final int SEX_FEMALE = 1;

	private TopPostsAdapter mAdapter;
	private View mFilterContainer;
	private boolean isFilterAdded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_page);
		((TextView) findViewById(R.id.title_text)).setText(R.string.tag_page);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.op3).setOnClickListener(this);
		findViewById(R.id.tagpage_bottom_sendvoice_id).setOnClickListener(this);
		mFilterContainer = findViewById(R.id.filter_container);

		ListView listView = (ListView) findViewById(R.id.broadcast_tagposts_listview_id);
		listView.setEmptyView(findViewById(R.id.broadcast_tagposts_no_data));
		mAdapter = new TopPostsAdapter(this);
		listView.setAdapter(mAdapter);
		mAdapter.updateData(CacheManager.getInstance().getTopPosts(), false);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** A post deleted in the list (also after a failed request for a post gone) or liked. */
	public void onEventMainThread(AfChapterInfo afChapterInfo) {
		if (afChapterInfo.eventBus_action == ACTION_DELETE) {
			mAdapter.notifyDataSetChanged_removeBymid(afChapterInfo.mid);
		} else if (afChapterInfo.eventBus_action == ACTION_LIKE) {
			mAdapter.updateLikeOrComment(afChapterInfo);
		}
	}

	/**
	 * A filter menu row (its text id as id): the posts are read again and only those of women, of
	 * men, or all are listed; the menu closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mFilterContainer.setVisibility(View.GONE);
		ArrayList<AfChapterInfo> posts = CacheManager.getInstance().getTopPosts();
		if (id != R.string.view_all) {
			int sex = id == R.string.view_female_only ? SEX_FEMALE : 0;
			for (Iterator<AfChapterInfo> it = posts.iterator(); it.hasNext();) {
				AfChapterInfo post = it.next();
				if (post.profile == null || post.profile.sex != sex) {
					it.remove();
				}
			}
		}
		mAdapter.updateData(posts, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.op3:
			// The filter menu is added on first use and then shown or hidden by the same button.
			if (!isFilterAdded) {
				isFilterAdded = true;
				getSupportFragmentManager().beginTransaction().replace(R.id.filter_container, new ShowDialogFragment()).commit();
			}
			mFilterContainer.setVisibility(mFilterContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.tagpage_bottom_sendvoice_id:
			startActivity(new Intent(this, ActivitySendBroadcastMessages.class));
			break;
		default:
			break;
		}
	}
}
