/*
 * Feeds a list view with pending app updates, one row per update item, showing the icon, the name,
 * the formatted size and an update button. Rows are recycled through a holder stored in each
 * view's tag, and every button shares the one click listener given to the constructor.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.model.ClientVersion;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayManagerUpdateAdapter extends BaseAdapter {
    private List<ClientVersion.UpdateItem> mUpdateItemList;
    private View.OnClickListener mUpdateClickListener;
    private Context mContext;
    public PalmPlayManagerUpdateAdapter(Context context,List<ClientVersion.UpdateItem> ui,View.OnClickListener clickListener) {
        super();
        // A null list becomes an empty one, so getCount and getView never meet null. A non-null
        // list is kept as given, so changes the caller makes to it show after
        // notifyDataSetChanged.
        mUpdateItemList = ui != null ? ui: new ArrayList<ClientVersion.UpdateItem>();
        mUpdateClickListener=clickListener;
        mContext=context;
    }
    @Override
    public int getCount() {
    	return mUpdateItemList.size();
    }

    @Override
    public Object getItem(int position) {

        return mUpdateItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when items before it are added or
        // removed.
        return position; 
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout parameters from the list view are not applied
            // to the row's root view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_palmplay_manage_update_list_item, null);
            holder=new ViewHolder();
            holder.iamge= (ImageView) convertView.findViewById(R.id.item_for_applist_image);
            holder.title = (TextView) convertView.findViewById(R.id.item_for_applist_title);
            holder.size = (TextView) convertView.findViewById(R.id.item_for_applist_size);
            holder.update = (ImageButton) convertView.findViewById(R.id.manage_update);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        ClientVersion.UpdateItem info = mUpdateItemList.get(position);
        holder.title.setText(info.name);
        holder.size.setText(PalmPlayCommonUtils.getSizeName(info.size));
        // The default drawable is the placeholder while the icon loads.
        UILManager.with(mContext).load(info.iconUrl).placeholder(R.drawable.ic_palmplay_default).into(holder.iamge);
        // The listener receives the button view but no row position, since nothing here tags the
        // button.
        holder.update.setOnClickListener(mUpdateClickListener);
        return convertView;
    }



    private class ViewHolder {
        public ImageView iamge;
        public TextView title;
        public TextView size;
        public ImageButton update;
    }
}
