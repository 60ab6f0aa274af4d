/*
 * Turns a list of broadcast posts into rows. It leaves view lookup, binding and tap handling to
 * one AdapterBroadcastUitls, built with the page code and callback. The list is kept by reference,
 * so callers change it and then notify the adapter.
 */
package com.telnovel.palmchat.ui.activity.social;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennolix.gphone.R;
import com.core.AfResponseComm.AfChapterInfo;

import java.util.List;

/**
 * List adapter of broadcast posts. The rows are built and bound by AdapterBroadcastUitls, which
 * hands the rows' taps to the given IAdapterBroadcastUitls.
 */
public class AdapterBroadcastMessages extends BaseAdapter {

	private Activity mActivity;
	private List<AfChapterInfo> mList;
	private AdapterBroadcastUitls mAdapterBroadcastUitls;

	public AdapterBroadcastMessages(Activity activity, List<AfChapterInfo> list, int fromPage,
			AdapterBroadcastUitls.IAdapterBroadcastUitls iAdapterBroadcastUitls) {
		mActivity = activity;
		mList = list;
		mAdapterBroadcastUitls = new AdapterBroadcastUitls(activity, fromPage);
		mAdapterBroadcastUitls.setIAdapterBroadcastUitls(iAdapterBroadcastUitls);
	}

	@Override
	public int getCount() {
		return mList.size();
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
		BaroadCast_ViewHolder vh;
		// A new row is inflated and its views found once. A recycled row gets its holder back from
		// the tag.
		if (convertView == null) {
			vh = new BaroadCast_ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.broadcast_list_messages_item_text, null);
			mAdapterBroadcastUitls.initTextView(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (BaroadCast_ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so every field, listener and thumbnail is set
		// again from this post.
		mAdapterBroadcastUitls.bindView(vh, mList.get(position), position);
		return convertView;
	}
}
