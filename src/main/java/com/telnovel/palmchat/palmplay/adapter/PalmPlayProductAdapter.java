/*
 * Feeds a ListView of offline content rows from the shared PalmPlayOfflineGrpListCache singleton,
 * where each row is a list of group entries and the first entry picks one of three layouts: an ad
 * carousel, a full-width banner, or an icon pair showing one or two entries. getCount and getView
 * read the cache on every call, so the adapter holds no row data of its own and shows whatever the
 * cache holds. Taps on the banner and icons go through one shared listener that maps the tapped
 * view back to its row through the ListView. Taps inside the ad view go through a second listener
 * that reads entries from the cache's first row. Both listeners check the entry's brand
 * restriction, then open an item list or a detail activity chosen by group type and list type.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.EBookDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.PictureDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineItemListActivity;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.cache.PalmPlayOfflineGrpListCache;
import com.telnovel.palmchat.palmplay.customview.PalmPlayAdCustomView;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.AdInfo;
import com.telnovel.palmchat.palmplay.model.PalmPlayOfflineGroupDetail;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.universalimageloader.core.ImageManager;
import com.fennolix.gphone.R;

import java.util.List;

public class PalmPlayProductAdapter extends BaseAdapter{
	/**
	 * Used to inflate rows, load images, read prompt strings and start the next activity.
	 */
	private Activity mActivity;
	/**
	 * Handed as-is to the ad view whenever a row's first entry is an ad; it does not affect the
	 * row count.
	 */
	private List<AdInfo> mAdInfoList; 
	/**
	 * Kept so the click listener can turn a tapped child view back into its row position.
	 */
	private ListView mListView;

	/**
	 * Stores references only; row data comes from the cache, so the cache must be filled before
	 * the list first asks for its count.
	 */
	public PalmPlayProductAdapter(Activity mActivity, ListView listView, List<AdInfo> mAdInfoList) {
		super();
		this.mActivity = mActivity;
		this.mListView=listView;
		this.mAdInfoList=mAdInfoList;
	}

	@Override
	public int getCount() {
		// Counts rows, not entries: a row holding two entries in the icon layout still counts
		// once.
		return PalmPlayOfflineGrpListCache.getInstance().getGroupDetailList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so callers get no entry data from getItem or getItemId.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row list must hold at least one entry, because get(0) is read before any layout
		// branch is chosen.
		List<PalmPlayOfflineGroupDetail> palmPlayOfflineGroupDetailList = PalmPlayOfflineGrpListCache.getInstance().getGroupDetailList().get(position);
		final PalmPlayOfflineGroupDetail palmPlayOfflineGroupDetailLeft=palmPlayOfflineGroupDetailList.get(0);
		// Listeners are attached only when a view is inflated; because they resolve the row at tap
		// time, a recycled view needs no rebinding.
		if(convertView == null){
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_palmplay_offline_product_list_item, parent, false);
			holder.adView = (PalmPlayAdCustomView) convertView.findViewById(R.id.layout_adcustom);
			holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.layout_icon);
			holder.iconRLayout = (RelativeLayout) convertView.findViewById(R.id.item_icon_right);
			holder.iconLeft = (ImageView) convertView.findViewById(R.id.icon_left);
			holder.textLeft = (TextView) convertView.findViewById(R.id.text_left);
			holder.iconRight = (ImageView) convertView.findViewById(R.id.icon_right);
			holder.textRight = (TextView) convertView.findViewById(R.id.text_right);
			holder.iconLeftActivate = (ImageView) convertView.findViewById(R.id.icon_left_activate);
			holder.iconRightActivate = (ImageView) convertView.findViewById(R.id.icon_right_activate);
			holder.iconBannerActivate = (ImageView) convertView.findViewById(R.id.icon_banner_activate);
			holder.bannerLayout = (RelativeLayout) convertView.findViewById(R.id.layout_banner);
			holder.textBanner = (TextView) convertView.findViewById(R.id.text_banner);
			holder.iconBanner = (ImageView) convertView.findViewById(R.id.icon_banner);
			holder.iconBanner.setOnClickListener(clickListener);
			holder.iconLeft.setOnClickListener(clickListener);
			holder.iconRight.setOnClickListener(clickListener);
			// The ad view reports its own item taps, so it gets the separate ad listener instead
			// of clickListener.
			holder.adView.setOnItemClickListner(adCustomViewItemClickListner);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The first entry alone chooses the layout; the other two containers are hidden in each
		// branch because a recycled view may still show them from its previous row.
		if (palmPlayOfflineGroupDetailLeft.isAd()) {
			holder.adView.setVisibility(View.VISIBLE);
			holder.iconLayout.setVisibility(View.GONE);
			holder.bannerLayout.setVisibility(View.GONE);
			
			// The whole ad list is given to the ad view on every bind of an ad row.
			holder.adView.setAdInfoList(mAdInfoList);
		}else if (palmPlayOfflineGroupDetailLeft.isLayoutBanner()) {
			holder.adView.setVisibility(View.GONE);
			holder.iconLayout.setVisibility(View.GONE);
			holder.bannerLayout.setVisibility(View.VISIBLE);
			holder.textBanner.setText(palmPlayOfflineGroupDetailLeft.grpName);
			// The default logo is set as background first, so a recycled view shows it instead of
			// the previous row's image while the new one loads.
			holder.iconBanner.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
			UILManager.with(mActivity).load(palmPlayOfflineGroupDetailLeft.bannerUrl).into(holder.iconBanner);
			// The activate badge shows only when isHotspotBus is true and the entry's type is 3 or
			// 2; otherwise it is hidden explicitly so recycled views don't keep a stale badge.
			if(PalmPlayRouteManager.isHotspotBus()&&(PalmPlayDetailType.getType(palmPlayOfflineGroupDetailLeft.listType) == 3
					||PalmPlayDetailType.getType(palmPlayOfflineGroupDetailLeft.listType) == 2)){
				holder.iconBannerActivate.setVisibility(View.VISIBLE);
			}else{
				holder.iconBannerActivate.setVisibility(View.GONE);
			}

		}else {
			holder.adView.setVisibility(View.GONE);
			holder.iconLayout.setVisibility(View.VISIBLE);
			holder.bannerLayout.setVisibility(View.GONE);
			holder.textLeft.setText(palmPlayOfflineGroupDetailLeft.grpName);
			holder.iconLeft.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
			UILManager.with(mActivity).load(palmPlayOfflineGroupDetailLeft.iconUrl).into(holder.iconLeft);
			if(PalmPlayRouteManager.isHotspotBus()&&(PalmPlayDetailType.getType(palmPlayOfflineGroupDetailLeft.listType) == 3
					||PalmPlayDetailType.getType(palmPlayOfflineGroupDetailLeft.listType) == 2)){
				holder.iconLeftActivate.setVisibility(View.VISIBLE);
			}else{
				holder.iconLeftActivate.setVisibility(View.GONE);
			}
			// Example: a row [A, B] shows A on the left and B on the right; a row [A] hides the
			// right slot, so its icon cannot be tapped.
			if (palmPlayOfflineGroupDetailList.size()>1) {
				PalmPlayOfflineGroupDetail palmPlayOfflineGroupDetailRight=palmPlayOfflineGroupDetailList.get(1);
				holder.iconRLayout.setVisibility(View.VISIBLE);
				holder.textRight.setText(palmPlayOfflineGroupDetailRight.grpName);
				holder.iconRight.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
				// The right icon loads through ImageManager, while the left and banner icons load
				// through UILManager.
				ImageManager.getInstance().DisplayImage(holder.iconRight, palmPlayOfflineGroupDetailRight.iconUrl, null);
				if(PalmPlayRouteManager.isHotspotBus()&&(PalmPlayDetailType.getType(palmPlayOfflineGroupDetailRight.listType) == 3
						||PalmPlayDetailType.getType(palmPlayOfflineGroupDetailRight.listType) == 2)){
					holder.iconRightActivate.setVisibility(View.VISIBLE);
				}else{
					holder.iconRightActivate.setVisibility(View.GONE);
				}
			}else {
				holder.iconRLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * One listener instance is shared by the banner, left and right icons of every row.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Resolves the row at tap time, so the entry matches the row the view currently shows,
			// not the row it was inflated for.
			int position = mListView.getPositionForView(v);
			List<PalmPlayOfflineGroupDetail> palmPlayOfflineGroupDetailList = PalmPlayOfflineGrpListCache.getInstance().getGroupDetailList().get(position);
	        PalmPlayOfflineGroupDetail bean = palmPlayOfflineGroupDetailList.get(0);
	        // Ad rows do nothing here; their taps reach adCustomViewItemClickListner through the
	        // ad view.
	        if(bean.isAd())
	        	return;
	        // In an icon row, the right icon belongs to the second entry
	        if(!bean.isLayoutBanner()&&v.getId()==R.id.icon_right)bean=palmPlayOfflineGroupDetailList.get(1);
			// Entries limited to a brand the device doesn't match stop here with a toast that
			// fills in the brand name.
			if (!PhoneDeviceInfo.isOfflineBandOnlyAvailable(bean.onlyBrand)) {
				ToastManager.getInstance().show(mActivity, CommonUtils.replace(mActivity.getString(R.string.prompt_only_brand), "{$targetName}", bean.onlyBrand));
				return;
			}
			// Group type 1 opens the item list with just the type, name and ID; type 0 opens it as
			// a pack with the extra banner, icon, coin, description and size fields; type 2 opens
			// a single item detail page.
			if(bean.getGroupType() == 1){
				Intent intent = new Intent(mActivity, PalmPlayOfflineItemListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailType", bean.getDetailType());
				bundle.putString("grpName", bean.grpName);
				bundle.putString("grpID", bean.grpID);
				// The Bundle is stored under the target activity's simple class name as the extra
				// key.
				intent.putExtra(PalmPlayOfflineItemListActivity.class.getSimpleName(), bundle);
				mActivity.startActivity(intent);
			}else if(bean.getGroupType() == 0){
				Intent intent = new Intent(mActivity, PalmPlayOfflineItemListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailType", bean.getDetailType());
				bundle.putString("grpName", bean.grpName);
				bundle.putString("grpID", bean.grpID);
				bundle.putBoolean("isPack", true);
				bundle.putString("bannerUrl", bean.bannerUrl);
				bundle.putString("iconUrl", bean.iconUrl);
				bundle.putString("coin", bean.getCoin(true));
				bundle.putString("descr", bean.descr);
				bundle.putLong("size", bean.sourceSize);
				intent.putExtra(PalmPlayOfflineItemListActivity.class.getSimpleName(), bundle);
				mActivity.startActivity(intent);
			}else if(bean.getGroupType() == 2){
				// The list type picks the detail page: 3 goes to video, 1 to picture, any type
				// isApp accepts to app, and 11 to e-book. Any other list type, and any group type
				// besides 0, 1 and 2, leaves the tap with no effect.
				if (PalmPlayDetailType.getType(bean.listType) == 3) {
					ActivityUtility.switchTo(mActivity, VideoDetailActivity.class, ActivityUtility.Params.build().put("ItemID", bean.itemID).put("Name", bean.grpName).put("fromPage", "Offline").put("is_pack", false));
				} else if (PalmPlayDetailType.getType(bean.listType) == 1) {
					ActivityUtility.switchTo(mActivity, PictureDetailActivity.class, ActivityUtility.Params.build().put("ItemID", bean.itemID).put("Name", bean.grpName).put("fromPage", "Offline").put("is_pack", false));
				} else if (PalmPlayDetailType.isApp(PalmPlayDetailType.getType(bean.listType))) {
					ActivityUtility.switchTo(mActivity, AppDetailActivity.class, ActivityUtility.Params.build().put("ItemID", bean.itemID).put("Name", bean.grpName).put("fromPage", "Offline").put("is_pack", false));
				} else if (PalmPlayDetailType.getType(bean.listType) == 11) {
					ActivityUtility.switchTo(mActivity, EBookDetailActivity.class, ActivityUtility.Params.build().put("ItemID", bean.itemID).put("Name", bean.grpName).put("fromPage", "Offline").put("is_pack", false));
				} 
			}
		}
	};

	/**
	 * Handles taps inside the ad view, where position is the index the ad view reports rather than
	 * a list row.
	 */
	PalmPlayAdCustomView.AdCustomViewItemClickListner adCustomViewItemClickListner = new PalmPlayAdCustomView.AdCustomViewItemClickListner() {

		@Override
		public void onItemClick(View view, int position) {
			// Always reads row 0 of the cache, whatever row the ad view sits in, and uses position
			// as an index into that row.
			List<PalmPlayOfflineGroupDetail> palmPlayOfflineGroupDetailList = PalmPlayOfflineGrpListCache.getInstance().getGroupDetailList().get(0);
			if (palmPlayOfflineGroupDetailList != null &&palmPlayOfflineGroupDetailList.size()>0) {
				// A null or empty row 0, or a position past its end, makes the tap do nothing.
				if (position<palmPlayOfflineGroupDetailList.size()) {
					PalmPlayOfflineGroupDetail bean = palmPlayOfflineGroupDetailList.get(position);
					if (!PhoneDeviceInfo.isOfflineBandOnlyAvailable(bean.onlyBrand)) {
						// Fills the brand into the prompt's {$targetName} placeholder.
						String str = CommonUtils.replace(mActivity.getString(R.string.prompt_only_brand), "{$targetName}", bean.onlyBrand + "");
						// Shown with Toast directly, unlike the shared listener, which uses
						// ToastManager; appending "" turns a null brand into the text "null".
						Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
						return;
					}
					// Same routing as the shared listener, with the group type 0 and 1 checks in
					// the other order; the outcome for each type is the same.
					if(bean.getGroupType() == 0){
						Intent intent = new Intent(mActivity, PalmPlayOfflineItemListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("detailType", bean.getDetailType());
						bundle.putString("grpName", bean.grpName);
						bundle.putString("grpID", bean.grpID);
						bundle.putBoolean("isPack", true);
						bundle.putString("bannerUrl", bean.bannerUrl);
						bundle.putString("iconUrl", bean.iconUrl);
						bundle.putString("coin", bean.getCoin(true));
						bundle.putString("descr", bean.descr);
						bundle.putLong("size", bean.sourceSize);
						intent.putExtra(PalmPlayOfflineItemListActivity.class.getSimpleName(), bundle);
						mActivity.startActivity(intent);
					}else if(bean.getGroupType() == 1){
						Intent intent = new Intent(mActivity, PalmPlayOfflineItemListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("detailType", bean.getDetailType());
						bundle.putString("grpName", bean.grpName);
						bundle.putString("grpID", bean.grpID);
						intent.putExtra(PalmPlayOfflineItemListActivity.class.getSimpleName(), bundle);
						mActivity.startActivity(intent);
					}else if(bean.getGroupType() == 2){
						if (PalmPlayDetailType.getType(bean.listType) == 3) {
							ActivityUtility.switchTo(mActivity, VideoDetailActivity.class, ActivityUtility.Params.build().put("ItemID", bean.itemID).put("Name", bean.grpName).put("fromPage", "Offline").put("is_pack", false));
						} else if (PalmPlayDetailType.getType(bean.listType) == 1) {
							ActivityUtility.switchTo(mActivity, PictureDetailActivity.class, ActivityUtility.Params.build().put("ItemID", bean.itemID).put("Name", bean.grpName).put("fromPage", "Offline").put("is_pack", false));
						} else if (PalmPlayDetailType.isApp(PalmPlayDetailType.getType(bean.listType))) {
							ActivityUtility.switchTo(mActivity, AppDetailActivity.class, ActivityUtility.Params.build().put("ItemID", bean.itemID).put("Name", bean.grpName).put("fromPage", "Offline").put("is_pack", false));
						} else if (PalmPlayDetailType.getType(bean.listType) == 11) {
							ActivityUtility.switchTo(mActivity, EBookDetailActivity.class, ActivityUtility.Params.build().put("ItemID", bean.itemID).put("Name", bean.grpName).put("fromPage", "Offline").put("is_pack", false));
						} 
					}
				}
			}

		}

	};

	/**
	 * Caches each row's child views in the row view's tag, so getView looks them up once per
	 * inflation instead of on every bind.
	 */
	private class ViewHolder{
        PalmPlayAdCustomView adView;
        public LinearLayout iconLayout;
		private RelativeLayout iconRLayout;
		private ImageView iconLeft;
		private TextView textLeft;
		private ImageView iconRight;
		private TextView textRight;
        public RelativeLayout bannerLayout;
        public TextView textBanner;
        public ImageView iconBanner;
        public ImageView iconLeftActivate;
        public ImageView iconRightActivate;
        public ImageView iconBannerActivate;
    }
}
