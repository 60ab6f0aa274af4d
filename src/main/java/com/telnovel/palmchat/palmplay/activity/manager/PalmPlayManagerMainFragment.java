/*
 * Manager home screen with entry rows for the downloading, downloaded, installed, update, music,
 * video and ebook sections. Each row opens PalmPlayManagerSubActivity with the matching fragment
 * class name. Two badges stay current: the active-download count from DownloadManager, and the
 * update count plus up to three icons from InstalledAppsUpdateCache. Both are refreshed on resume
 * and on download start, delete or complete, through a listener registered in findViews and
 * removed in onDestroy. The update block also refreshes on a successful event with the action
 * ManageUpdateFragment.check.app.update.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.telnovel.palmchat.palmplay.cache.InstalledAppsUpdateCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.customview.PalmPlayBadgeTextView;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.StatusChangeListener;
import com.telnovel.palmchat.palmplay.interfaces.IMessenger;
import com.telnovel.palmchat.palmplay.manager.InstalledAppsUpdateManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.ClientVersion;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的管理 -- 主页 Fragment
 */
public class PalmPlayManagerMainFragment extends PalmPlayBaseEventBusFragment{
	
	private TextView tv_update_desc_none;
	private LinearLayout linearlayout_update;
	private LinearLayout linearlayout_update_right;
	private LinearLayout linearlayout_update_total;
	private PalmPlayBadgeTextView pbtv_update_count;
	private PalmPlayBadgeTextView pbtv_downloading_count;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_palmplay_manager_main);
		findViews();
		// Starts an update check every time the view is created. The badge shows the new state
		// only when refreshUpdateLayout runs again, on resume, on a download change or on the
		// matching event.
		new InstalledAppsUpdateManager().checkUpdate();
		return mMainView;
	}

	private void findViews() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.palmplay_text_manager);
		// The fragment itself is the click listener for every clickable view here, and onClick
		// dispatches on the view id.
		findViewById(R.id.back_button).setOnClickListener(this);
		linearlayout_update = (LinearLayout) findViewById(R.id.linearlayout_update);
		linearlayout_update_right = (LinearLayout) findViewById(R.id.linearlayout_update_right);
		findViewById(R.id.linearlayout_update_right_content).setOnClickListener(this);
		linearlayout_update_total = (LinearLayout) findViewById(R.id.linearlayout_update_total);
		linearlayout_update_total.setOnClickListener(this);
		tv_update_desc_none = (TextView) findViewById(R.id.tv_update_desc_none);
		pbtv_update_count = (PalmPlayBadgeTextView) findViewById(R.id.pbtv_update_count);
		pbtv_downloading_count = (PalmPlayBadgeTextView) findViewById(R.id.pbtv_downloading_count);
		
		findViewById(R.id.relativelayout_downloading).setOnClickListener(this);
		findViewById(R.id.relativelayout_downloaded).setOnClickListener(this);
		findViewById(R.id.relativelayout_installed).setOnClickListener(this);
		findViewById(R.id.relativelayout_music).setOnClickListener(this);
		findViewById(R.id.relativelayout_video).setOnClickListener(this);
		findViewById(R.id.relativelayout_ebook).setOnClickListener(this);
		findViewById(R.id.iv_media).setOnClickListener(this);
		// The media info icon is hidden while PalmPlayRouteManager reports offline mode.
		findViewById(R.id.iv_media).setVisibility(PalmPlayRouteManager.isOffline()?View.GONE:View.VISIBLE);
		
		// Registered with this fragment as the key; onDestroy removes it by the same key.
		DownloadStatusManager.getInstance().putStatusChangeListener(this, mStatusChangeListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			getActivity().finish();
			break;
		// The whole update block navigates only when the cache holds at least one update.
		// refreshUpdateLayout also makes the block non-clickable when the count is zero.
		case R.id.linearlayout_update_total:{
			int count = InstalledAppsUpdateCache.getInstance().getUpdateList().size();
			if(count > 0){
				switchTo(PalmPlayManagerSubActivity.class, PalmPlayManagerUpdateFragment.class);
			}
			break;
		}
		// The right-hand area opens the update list without checking the count;
		// refreshUpdateLayout makes it visible only when updates exist.
		case R.id.linearlayout_update_right_content:
			switchTo(PalmPlayManagerSubActivity.class, PalmPlayManagerUpdateFragment.class);
			break;
		case R.id.relativelayout_downloading://下载中
			switchTo(PalmPlayManagerSubActivity.class, PalmPlayManagerDownloadingFragment.class);
			break;
		case R.id.relativelayout_downloaded://已下载
			switchTo(PalmPlayManagerSubActivity.class, PalmPlayManagerDownloadedFragment.class);
			break;
		case R.id.relativelayout_installed://已安装
			switchTo(PalmPlayManagerSubActivity.class, PalmPlayManagerInstalledFragment.class);
			break;
			
		//媒体说明弹框
		case R.id.iv_media:
			showMediaDialogFragment();
			break;
		case R.id.relativelayout_music://音乐
			switchTo(PalmPlayManagerSubActivity.class, PalmPlayManagerMusicFragment.class);
			break;
		case R.id.relativelayout_video://视频
			switchTo(PalmPlayManagerSubActivity.class, PalmPlayManagerVideoFragment.class);
			break;
		case R.id.relativelayout_ebook://电子书
			switchTo(PalmPlayManagerSubActivity.class, PalmPlayManagerEbookFragment.class);
			break;
		}
	}
	
	private void showMediaDialogFragment(){
		PalmPlayManagerMediaDescDialogFragment mPalmPlayManagerMediaDescDialogFragment = new PalmPlayManagerMediaDescDialogFragment();
		// The messenger's arguments are ignored, so any callback from the dialog leads to the
		// navigation below.
		mPalmPlayManagerMediaDescDialogFragment.setIMessenger(new IMessenger() {
			@Override
			public void onMessenger(Object... objects) {
				//启动离线商店页
				switchTo(PalmPlayManagerOfflineShopActivity.class, PalmPlayManagerOfflineShopFragment.class);
			}
		});
		// Shown through the child fragment manager and tagged with the dialog's class name.
		mPalmPlayManagerMediaDescDialogFragment.show(getChildFragmentManager(), PalmPlayManagerMediaDescDialogFragment.class.getSimpleName());
	}
	
	/**
	 * Instance shortcut that passes the host activity field from the base class to the static
	 * helper.
	 */
	private void switchTo(Class<? extends Activity> activityClass,Class<?> fragmentClass){
		switchTo(fragmentActivity, activityClass, fragmentClass);
	}
	
	public static void switchTo(Activity activity,Class<? extends Activity> activityClass,Class<?> fragmentClass){
		// The target fragment class's simple name is passed to the started activity as a string
		// parameter.
		ActivityUtility.switchTo(activity, activityClass, ActivityUtility.Params.build().put(activityClass.getClass().getSimpleName(), fragmentClass.getSimpleName()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The counts can change while another screen is in front, so both badges are recomputed
		// each time the fragment resumes.
		updateDownloadingCount();
	}
	
	private void updateDownloadingCount(){
		// Skips listener callbacks that arrive while the fragment is not attached to its activity.
		if(isAdded()){
			int count = DownloadManager.getInstance().getShadowDownloadingInfoListSize();
			// With zero active downloads the badge is hidden rather than showing 0.
			pbtv_downloading_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			pbtv_downloading_count.setCount(count);
			refreshUpdateLayout();
		}
	}
	
	@Override
	public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
		super.onEventMainThread(mEventMainThreadEntity);
		// Only a successful update-check event refreshes the update block; other actions and
		// failures get just the base handling.
		if(mEventMainThreadEntity.getAction().equals("ManageUpdateFragment.check.app.update") && mEventMainThreadEntity.isSuccess){
			refreshUpdateLayout();
		}
	}
	
	/**
	 * Start, delete and complete are the only events overridden here; each recomputes both badges.
	 */
	private StatusChangeListener mStatusChangeListener = new StatusChangeListener() {
		@Override
		public void onDownloadStart(FileDownloadInfo downloadInfo) {
			updateDownloadingCount();
		}
		@Override
		public void onDownloadDelete(FileDownloadInfo downloadInfo) {
			updateDownloadingCount();
		}
		@Override
		public void onDownloadComplete(FileDownloadInfo downloadInfo) {
			updateDownloadingCount();
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, using the same key as in findViews.
		DownloadStatusManager.getInstance().removeStatusChangeListener(this);
		super.onDestroy();
	}
	
	/**
	 * Local copy of the cache's update list, refilled on every refresh so the icon slots index a
	 * fixed snapshot.
	 */
	private List<ClientVersion.UpdateItem> mUpdateItemList = new ArrayList<ClientVersion.UpdateItem>();
	private void refreshUpdateLayout(){
		mUpdateItemList.clear();
		mUpdateItemList.addAll(InstalledAppsUpdateCache.getInstance().getUpdateList());
		int updateCount = mUpdateItemList.size();
		pbtv_update_count.setCount(updateCount);
		if(updateCount > 0){
			tv_update_desc_none.setVisibility(View.GONE);
			linearlayout_update_right.setVisibility(View.VISIBLE);
			linearlayout_update.setVisibility(View.VISIBLE);
			ImageView updateImageView1 = (ImageView) linearlayout_update.findViewById(R.id.iv_update_1);
			ImageView updateImageView2 = (ImageView) linearlayout_update.findViewById(R.id.iv_update_2);
			ImageView updateImageView3 = (ImageView) linearlayout_update.findViewById(R.id.iv_update_3);
			// Icon slots are filled from the first three updates. For example, with 2 updates slot
			// 3 is hidden and slots 2 and 1 show items 1 and 0. With more than three, only three
			// icons appear while the badge shows the full count.
			if(updateCount >= 3){
				updateImageView3.setVisibility(View.VISIBLE);
				ClientVersion.UpdateItem updateItem = mUpdateItemList.get(2);
				// The default icon for detail type 6 is shown as the placeholder while the
				// update's icon URL loads.
				UILManager.with(context).load(updateItem.iconUrl).placeholder(PalmPlayDetailType.getDefaultIconRes(6)).into(updateImageView3);
			}else{
				updateImageView3.setVisibility(View.GONE);
			}
			if(updateCount >= 2){
				updateImageView2.setVisibility(View.VISIBLE);
				ClientVersion.UpdateItem updateItem = mUpdateItemList.get(1);
				UILManager.with(context).load(updateItem.iconUrl).placeholder(PalmPlayDetailType.getDefaultIconRes(6)).into(updateImageView2);
			}else{
				updateImageView2.setVisibility(View.GONE);
			}
			if(updateCount >= 1){
				updateImageView1.setVisibility(View.VISIBLE);
				ClientVersion.UpdateItem updateItem = mUpdateItemList.get(0);
				UILManager.with(context).load(updateItem.iconUrl).placeholder(PalmPlayDetailType.getDefaultIconRes(6)).into(updateImageView1);
			}else{
				updateImageView1.setVisibility(View.GONE);
			}
			// Clickable only when updates exist, matching the count check in onClick.
			linearlayout_update_total.setClickable(true);
		}else{
			// With no updates, the "none" text replaces both the icon row and the right-hand area.
			tv_update_desc_none.setVisibility(View.VISIBLE);
			linearlayout_update_right.setVisibility(View.GONE);
			linearlayout_update.setVisibility(View.GONE);
			linearlayout_update_total.setClickable(false);
		}
	}
}
