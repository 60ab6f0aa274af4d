/*
 * Lists the apps installed on the device in a ListView and loads them off the UI thread with an
 * AsyncTask. The constructor attaches itself and the empty view to the given list, then starts the
 * first load. Each load puts a spinning image in the empty view, and onPostExecute replaces the
 * list contents and calls notifyDataSetChanged. Tapping a row opens one shared popup menu whose
 * two entries launch or uninstall the tapped app. Download callbacks are left empty, and each
 * package add or remove starts a full reload.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.adapter.PalmPlayBaseDownloadAdapter;
import com.telnovel.palmchat.palmplay.customview.PopMenuItemSelectedListener;
import com.telnovel.palmchat.palmplay.customview.PopupMenuWindow;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.model.InstalledAppInfo;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的管理 -- 已安装 Adapter
 */
public class PalmPlayManagerInstalledAdapter extends PalmPlayBaseDownloadAdapter{

	/**
	 * Backing data for the adapter. Each finished load clears and refills this same instance on
	 * the UI thread, so the list never holds a stale reference.
	 */
	private List<InstalledAppInfo> installedAppInfoList = new ArrayList<InstalledAppInfo>();
	/**
	 * Created on the first tap and reused for every later row; its data is reset before each show.
	 */
	private PopupMenuWindow mPopMenuWindow;
	private ListView listview;
	private View mListviewEmptyView;
	
	public PalmPlayManagerInstalledAdapter(Activity mActivity, ListView listview, View listviewEmptyView) {
		super(mActivity);
		this.listview = listview;
		this.mListviewEmptyView = listviewEmptyView;
		// The empty view is set before setAdapter, so while the list has zero items, including
		// during the first load, the empty view and its loading spinner are shown.
		if(this.mListviewEmptyView != null) this.listview.setEmptyView(this.mListviewEmptyView);
		this.listview.setAdapter(this);
		// Starts the first asynchronous load; until it finishes, getCount returns 0.
		excuteGetInstalledTask();
	}
	
	/**
	 * Each call starts a new task. Overlapping loads each clear and refill the list when they
	 * finish, so the last one to finish decides the contents.
	 */
	private void excuteGetInstalledTask(){
		new AsyncGetInstalledPackageListTask().execute();
	}
	
	@Override
	public int getCount() {
		return installedAppInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return installedAppInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_palmplay_manage_installed_list_item,null);
			holder = new ViewHolder();
			holder.iamge = (ImageView) convertView.findViewById(R.id.item_for_applist_image);
			holder.title= (TextView) convertView.findViewById(R.id.item_for_applist_title);
			holder.size= (TextView) convertView.findViewById(R.id.item_for_applist_size);
			holder.manage_menu = (ImageButton) convertView.findViewById(R.id.manage_menu);
			// The holder is stored on the view so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		InstalledAppInfo info = installedAppInfoList.get(position);
		holder.title.setText(info.appName);
		holder.size.setText(PalmPlayCommonUtils.getSizeName(info.size));
		//点击条目,直接弹出pop,此pop按钮是非Clickable,防止拦截
		holder.manage_menu.setClickable(false);
		// Both branches set the icon because a recycled row would otherwise keep the previous
		// app's icon.
		if(info.appIcon != null){
			//设置缓存的icon
			holder.iamge.setImageDrawable(info.appIcon);
		}else{
			//默认icon
			holder.iamge.setImageResource(R.drawable.ic_launcher);
		}
		// The whole row handles the tap, and the single shared listener works out the row's
		// position at click time.
		convertView.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPop(v);
		}
	};

	/**
	 * 展开Menu
	 * @param v
	 */
	private void showPop(View v) {
		// The position is resolved from the clicked view when the tap happens, not captured in
		// getView, because recycled views move between positions.
		int position = listview.getPositionForView(v);
		InstalledAppInfo appInfo = installedAppInfoList.get(position);
		if(mPopMenuWindow == null){
			mPopMenuWindow = new PopupMenuWindow(mActivity);
		}
		// The tapped app is passed as the item object, which the menu listener gets back and casts
		// to InstalledAppInfo.
		mPopMenuWindow.setData(mMenuStrID,appInfo,mMenuSelectedListener);
		mPopMenuWindow.onShow(v);
	}
	
	/**
	 * Menu labels in display order. The selection listener matches the chosen label's text against
	 * these same string resources.
	 */
	private int[] mMenuStrID = {R.string.text_open, R.string.text_uninstall};
	private PopMenuItemSelectedListener mMenuSelectedListener = new PopMenuItemSelectedListener() {
		@Override
		public void onItemClicked(Object itemInfo, String menuStr) {
			InstalledAppInfo appInfo = (InstalledAppInfo) itemInfo;
			if(appInfo != null && menuStr != null && installedAppInfoList != null){
				// Dispatch compares the localized label text, so the menu's strings and these
				// getString calls must resolve to the same resources.
				if (menuStr.equals(mActivity.getString(R.string.text_open))) {
					DownloadDecorator.launchApp(appInfo.packageName,appInfo.appName);
				} else if (menuStr.equals(mActivity.getString(R.string.text_uninstall))) {
					DownloadDecorator.uninstallApp(appInfo.packageName);
				}
			}
		}
	};
	
	private class ViewHolder {
		ImageView iamge;
		TextView title;
		TextView size;
		ImageButton manage_menu;
	}
	
	@Override
	public int loaderPalmPlayDetailType() {
		return -1;
	}

	@Override
	public InterfaceStatusChange loaderInterfaceStatusChange() {
		// Returns a new listener object on each call. The download events are no-ops, and adding
		// or removing a package triggers a full reload of the installed list.
		return new InterfaceStatusChange() {
			@Override
			public void onDownloadStart(FileDownloadInfo downloadInfo) {}
			@Override
			public void onDownloadResume(FileDownloadInfo downloadInfo) {}
			@Override
			public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo, long downloadedBytes, long fileLength, int speed) {}
			@Override
			public void onDownloadPause(FileDownloadInfo downloadInfo) {}
			@Override
			public void onDownloadError(FileDownloadInfo downloadInfo) {}
			@Override
			public void onDownloadDelete(FileDownloadInfo downloadInfo) {}
			@Override
			public void onDownloadComplete(FileDownloadInfo downloadInfo) {}
			@Override
			public void onAppPackageAdded(String packageName, int versionCode) {
				excuteGetInstalledTask();
			}
			@Override
			public void onAppPackageRemoved(String packageName, int versionCode) {
				excuteGetInstalledTask();
			}
		};
	}

	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		// The adapter instance serves as the key object for its status-change listener.
		return this;
	}
	
	/**
	 * Loads the installed package list in the background. The empty-view children found in
	 * onPreExecute are kept in fields so onPostExecute can stop the spinner.
	 */
	private class AsyncGetInstalledPackageListTask extends AsyncTask<Void, Void, List<InstalledAppInfo>>{

		private ImageView iv_listview_emptyview;
		private TextView tv_listview_emptyview;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The empty view is read back from the ListView. If none was set, no spinner is shown
			// and the later empty-view updates are skipped.
			View listviewEmptyView = listview.getEmptyView();
			if(listviewEmptyView != null && listviewEmptyView instanceof ViewGroup){
				checkView((ViewGroup) listviewEmptyView);
			}
		}
		
		@Override
		protected List<InstalledAppInfo> doInBackground(Void... params) {
			// Runs on a worker thread. The result is only applied to the adapter's list on the UI
			// thread in onPostExecute.
			return PalmPlayCommonUtils.getInstalledPackageList(true);
		}
		
		@Override
		protected void onPostExecute(List<InstalledAppInfo> result) {
			super.onPostExecute(result);
			if(iv_listview_emptyview != null){
				iv_listview_emptyview.clearAnimation();
				// Swaps the spinner for the static nothing-loaded image, which stays visible only
				// if the list comes back empty.
				iv_listview_emptyview.setImageResource(R.drawable.img_loadnothing_giraffe);
			}
			if(this.tv_listview_emptyview != null){
				this.tv_listview_emptyview.setVisibility(View.VISIBLE);
			}
			installedAppInfoList.clear();
			installedAppInfoList.addAll(result);
			// Makes the ListView query getCount again; a non-empty result hides the empty view.
			notifyDataSetChanged();
		}
		
		/**
		 * Walks the empty-view tree depth first and picks up the views with ids
		 * tv_listview_emptyview and iv_listview_emptyview at any depth. It hides the text while
		 * loading and gives the image a rotating progress drawable. If several views match, the
		 * last one visited is kept in the field.
		 */
		private void checkView(ViewGroup mViewGroup){
			if(mViewGroup != null){
				int count = mViewGroup.getChildCount();
				for(int i = 0;i < count;i++){
					View childView = mViewGroup.getChildAt(i);
					if(childView != null){
						if(childView instanceof ViewGroup){
							checkView((ViewGroup) childView);
						}else if(childView instanceof TextView && childView.getId() == R.id.tv_listview_emptyview){
							this.tv_listview_emptyview = (TextView) childView;
							this.tv_listview_emptyview.setVisibility(View.GONE);
						}else if(childView instanceof ImageView && childView.getId() == R.id.iv_listview_emptyview){
							this.iv_listview_emptyview = (ImageView) childView;
							this.iv_listview_emptyview.setImageResource(R.drawable.layer_list_palmplay_rotate_progress);
							Animation mAnimation= AnimationUtils.loadAnimation(mActivity, R.anim.anim_palmplay_offline_main_profile);
							// Overrides whatever duration the animation resource defines, giving
							// 1000 ms per cycle.
							mAnimation.setDuration(1000);
							LinearInterpolator mLinearInterpolator = new LinearInterpolator();
							// Linear interpolation keeps the rotation speed constant instead of
							// easing in and out on each cycle.
							mAnimation.setInterpolator(mLinearInterpolator);
							this.iv_listview_emptyview.startAnimation(mAnimation);
						}
					}
				}
			}
		}
	}
	
}
