package com.telnovel.palmchat.ui.activity.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one broadcast post row (layout broadcast_list_messages_item_text), found by
 * AdapterBroadcastUitls.initTextView. lin_comment's tag holds the row's AfChapterInfo, and
 * txt_like's tag the row id of a like being sent.
 */
public class BaroadCast_ViewHolder {
	public TextView txt_name;
	public TextView txt_datatime;
	public TextView txt_msg;
	public LinearLayout bimglayout;
	public View lin_voice;
	public ImageView play_icon;
	public ImageView play_anim;
	public TextView play_time;
	public View lin_comment;
	public TextView txt_like;
	public ImageView view_more;
}
