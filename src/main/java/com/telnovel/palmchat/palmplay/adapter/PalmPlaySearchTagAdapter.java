/*
 * Backs a search-hint list in which each row is either a section heading or a tag name. The
 * adapter keeps its own list, which setList refills and clearList empties. getView inflates one
 * row layout per new view and, by the entry's flag, shows the title text (a type name looked up
 * from the entry's detail type) or the name text, hiding the other.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.cache.TagHintPageCache;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

public class PalmPlaySearchTagAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * setList clears this list and copies the given entries into it, so later edits to the
	 * caller's list do not show here until setList is called again.
	 */
	private List<TagHintPageCache.TagInfo> lists =new ArrayList<TagHintPageCache.TagInfo>();
	public PalmPlaySearchTagAdapter(Activity mActivity){
		this.mContext=mActivity;
	}
	public void setList(List<TagHintPageCache.TagInfo> list){
		lists.clear();
		lists.addAll(list);
	}
	public void clearList(){
		lists.clear();
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_palmplay_search_tag_item, null);
			holder.title=(TextView)convertView.findViewById(R.id.palmplay_search_tag_item_title);
			holder.name=(TextView)convertView.findViewById(R.id.palmplay_search_tag_item_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		TagHintPageCache.TagInfo info = lists.get(position);
		// Flag 1000 marks a heading row; both visibilities are set on every bind because a
		// recycled view may come from the other kind of row.
		if(info.flag == 1000){
			holder.title.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.GONE);
			holder.title.setText(PalmPlayDetailType.getTypeName(info.detailType));
		}else{
			holder.title.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(info.name);
		}
		return convertView;
	}
	class ViewHolder{
		TextView title;
		TextView name;
	}
}
