/*
 * Lets the user choose who may discover them for broadcasts, and saves that choice as an int
 * through SharePreferenceUtils. findViews binds two clickable rows and their radio images, then
 * calls setSelected, which reads the stored value to mark the current choice. onClick writes the
 * new value and swaps the two images itself, without reading the value back.
 */
package com.telnovel.palmchat.ui.activity.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.fennolix.gphone.R;

/**
 * 广播管理  --->发现好友权限
 */
public class ActivityPermission extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 所有人可以发现
	 */
	public static final int BC_PURVIEW_ALL = 0;
	/**
	 * 关注人可以发现
	 */
	public static final int BC_PURVIEW_FOLLOW = 1;
	/**
	 * 朋友可以发现
	 */
	public static final int BC_PURVIEW_FRIEND = 2;
	/**
	 * The two rows act as one radio group: after a click, exactly one of the two images shows
	 * radiobutton_press.
	 */
	private RelativeLayout r_all_permission;//所有人可以发现
	private RelativeLayout r_connections;//联系人可以发现
	private ImageView img_all_permission;
	private ImageView img_connections;
	@Override
	public void findViews() {
		setContentView(R.layout.activity_permission);
		r_all_permission = (RelativeLayout) findViewById(R.id.r_all_permission);
		r_connections = (RelativeLayout) findViewById(R.id.r_connections);
		r_all_permission.setOnClickListener(this);
		r_connections.setOnClickListener(this);
		img_all_permission = (ImageView) findViewById(R.id.img_all_permission);
		img_connections = (ImageView) findViewById(R.id.img_connections);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.broadcast_permission_text_title);
		// This call must come after the image views are looked up above, because it sets their
		// images.
		setSelected();
	}
	private void setSelected(){
		// Only three values are handled, and FOLLOW and FRIEND both highlight the connections row;
		// any other stored value leaves both images as the layout inflated them.
		int bc_permission_type = SharePreferenceUtils.getInstance(ActivityPermission.this).getBCPurview();
		switch (bc_permission_type) {
		case BC_PURVIEW_ALL:
			img_all_permission.setImageResource(R.drawable.radiobutton_press);
			img_connections.setImageResource(R.drawable.radiobutton_normal);
			break;
		case BC_PURVIEW_FOLLOW:
			img_connections.setImageResource(R.drawable.radiobutton_press);
			img_all_permission.setImageResource(R.drawable.radiobutton_normal);
			break;
		case BC_PURVIEW_FRIEND:
			img_connections.setImageResource(R.drawable.radiobutton_press);
			img_all_permission.setImageResource(R.drawable.radiobutton_normal);
			break;

		default:
			break;
		}
	}
	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.r_all_permission:
			SharePreferenceUtils.getInstance(ActivityPermission.this).setBCPurview(BC_PURVIEW_ALL);
			img_all_permission
			.setImageResource(R.drawable.radiobutton_press);
	         img_connections.setImageResource(R.drawable.radiobutton_normal);
			break;
		case R.id.r_connections:
			// The connections row always stores FOLLOW, so a stored FRIEND value becomes FOLLOW
			// once this row is tapped.
			SharePreferenceUtils.getInstance(ActivityPermission.this).setBCPurview(BC_PURVIEW_FOLLOW);
			img_connections.setImageResource(R.drawable.radiobutton_press);
			img_all_permission
			.setImageResource(R.drawable.radiobutton_normal);
			break;

		default:
			break;
		}

	}

}
