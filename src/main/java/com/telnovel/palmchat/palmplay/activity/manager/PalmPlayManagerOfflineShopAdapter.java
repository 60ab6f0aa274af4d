/*
 * Supplies the rows of the offline shop list. Every count, item and row lookup goes through
 * getList, which reads the shared OfflineShopCache on each call. getView reuses inflated rows
 * through a ViewHolder kept in the row's tag, then fills in the shop name, the combined address
 * text and the picture.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.cache.OfflineShopCache;
import com.telnovel.palmchat.palmplay.model.OfflineShopInfo;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.List;

/**
 * Rows of the offline shop list (picture, name, region and address), read straight from
 * OfflineShopCache, so notifyDataSetChanged after the cache changes shows the new pages.
 */
public class PalmPlayManagerOfflineShopAdapter extends BaseAdapter {

	private Activity mActivity;

	public PalmPlayManagerOfflineShopAdapter(Activity activity) {
		this.mActivity = activity;
	}

	private List<OfflineShopInfo.OfflineShop> getList() {
		// No copy is kept, so the adapter reflects whatever list the cache holds at the moment of
		// each call.
		return OfflineShopCache.getInstance().getOfflineShopInfo().itemList;
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated only when none is recycled; later binds take the three child
		// views from the tag instead of searching the layout again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_palmplay_manager_offline_shop_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OfflineShopInfo.OfflineShop shop = getList().get(position);
		holder.name.setText(shop.shopName);
		// "region, address", or whichever of the two is given
		StringBuilder address = new StringBuilder();
		// Null and empty parts are skipped: region "Lagos" with address "" gives "Lagos", while
		// both set gives "Lagos, 12 Main St".
		if (shop.region != null && shop.region.length() > 0) {
			address.append(shop.region);
		}
		if (shop.address != null && shop.address.length() > 0) {
			if (address.length() > 0) {
				address.append(", ");
			}
			address.append(shop.address);
		}
		holder.address.setText(address);
		// The default shop picture fills the icon while the shop's own picture loads.
		UILManager.with(mActivity).load(shop.imgPath).placeholder(R.drawable.ic_palmplay_shoplist_picture_default).into(holder.icon);
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView address;
	}
}
