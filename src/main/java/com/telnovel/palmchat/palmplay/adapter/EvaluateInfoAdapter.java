package com.telnovel.palmchat.palmplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.model.CommentInfo;
import com.fennolix.gphone.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Comment rows (name, rating, time, text) of the detail screens and the comment list. A limited
 * adapter, the detail screens' preview, shows at most the first three comments.
 */
public class EvaluateInfoAdapter extends BaseAdapter {

	private static final int LIMITED_COUNT = 3;

	private Context mContext;
	private List<CommentInfo> mList;
	private boolean mLimited;
	/**
	 * Time zone id of the server (e.g. "GMT+01:00") in which the times are shown; null shows them
	 * in the device's zone.
	 */
	private String mZone;

	/**
	 * The list is shared, not copied: the caller adds to it and calls notifyDataSetChanged.
	 */
	public EvaluateInfoAdapter(Context context, List<CommentInfo> list, boolean limited) {
		this.mContext = context;
		this.mList = list;
		this.mLimited = limited;
	}

	public void setmZone(String zone) {
		this.mZone = zone;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLimited ? Math.min(LIMITED_COUNT, mList.size()) : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_palmplay_comment_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rating = (RatingBar) convertView.findViewById(R.id.commentlist_ratingbar);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentInfo info = mList.get(position);
		holder.name.setText(info.name);
		holder.rating.setRating(info.star);
		holder.time.setText(formatTime(info.time));
		holder.content.setText(info.content);
		return convertView;
	}

	private String formatTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		if (mZone != null && mZone.length() > 0) {
			format.setTimeZone(TimeZone.getTimeZone(mZone));
		}
		return format.format(new Date(time));
	}

	/**
	 * For a ListView inside a ScrollView: sets its height to the sum of its rows and dividers, so
	 * every row shows without the list scrolling itself. Rows are measured at the list's width
	 * (the screen width before the list is laid out).
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth() > 0 ? listView.getWidth()
				: listView.getResources().getDisplayMetrics().widthPixels;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, heightSpec);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	private static class ViewHolder {
		TextView name;
		RatingBar rating;
		TextView time;
		TextView content;
	}
}
