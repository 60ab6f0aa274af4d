/*
 * Shows a list of e-books in a ListView. Each row shows either book info or a download progress
 * panel, chosen by whether this is the download-manager view and by the book's status. getView
 * binds each row through a cached ViewHolder. The status-change listener returned by
 * loaderInterfaceStatusChange rebinds the whole list on start, pause, resume, error, delete,
 * complete and package events. Progress events patch only the visible row's views. mList,
 * mListView and mIsDwoanlod are shared by binding, click handling and progress updates, so list
 * positions must stay aligned with mList indexes after the header views.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.DownloadUtil;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayWifiManager;
import com.telnovel.palmchat.palmplay.model.EBookInfo;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.DisplayUtil;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.List;

public class PalmPlayEBookListViewAdapter extends PalmPlayBaseDownloadAdapter {
	/**
	 * Backing data for every position lookup; a row's index here equals its ListView position
	 * minus the header count.
	 */
	private List<EBookInfo> mList;

	/**
	 * Used to map positions to child views and to read the header count, so it must be the
	 * ListView that hosts this adapter.
	 */
	private ListView mListView;
	/**
	 * Passed to DownloadDecorator.startDownloading when a row's button starts a download;
	 * setFromPage changes it only for later clicks.
	 */
	private String mFromPage;

	/** 是否是下载管理中的显示 */
	private boolean mIsDwoanlod;

	public PalmPlayEBookListViewAdapter(Activity mActivity, List<EBookInfo> list, ListView listView, String fromPage, boolean isDwoanlod) {
		super(mActivity);
		this.mList = list;
		this.mListView = listView;
		this.mFromPage = fromPage;
		this.mIsDwoanlod = isDwoanlod;
	}

	public void setFromPage(String mFromPage) {
		this.mFromPage = mFromPage;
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
		// The id is just the position, so it does not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_palmplay_ebook_list_item, null);
			holder = new ViewHolder();
			holder.iamge = (ImageView) convertView.findViewById(R.id.item_for_applist_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_for_applist_title);
			holder.author = (TextView) convertView.findViewById(R.id.item_for_author);
			holder.star = (RatingBar) convertView.findViewById(R.id.item_for_applist_bar);
			holder.price_tv = (TextView) convertView.findViewById(R.id.item_price);
			holder.button = (Button) convertView.findViewById(R.id.item_for_applist_button);
			holder.info_layout = (LinearLayout) convertView.findViewById(R.id.info_layout);
			holder.download_count_img = (ImageView) convertView.findViewById(R.id.download_count_img);
			holder.downloadcount_size_tv = (TextView) convertView.findViewById(R.id.downloadcount_size_tv);
			holder.downloading_layout = (LinearLayout) convertView.findViewById(R.id.downloading_layout);
			holder.downloading_size = (TextView) convertView.findViewById(R.id.downloading_size);
			holder.item_tv_progress = (TextView) convertView.findViewById(R.id.downloading_speed);
			holder.downloadingProgressBar = (ProgressBar) convertView.findViewById(R.id.downloadingProgressBar);

			// A single listener per inflated row is enough because it resolves the row from the
			// view's position at click time, not from a captured index.
			holder.button.setOnClickListener(new DownloadBtnOnClickListener());
			if (PalmPlayRouteManager.isBlackBerry()) {
				holder.item_tv_progress.setVisibility(View.INVISIBLE);
			}

			// The margins are changed only when a row is inflated. If either parent is not a
			// LinearLayout the cast fails, the error is logged and the default margins stay.
			if (PalmPlayRouteManager.isHotspot()) {
				try {
					LinearLayout.LayoutParams title_param = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
					title_param.topMargin = DisplayUtil.dip2px(mActivity, 10);
					LinearLayout.LayoutParams downloading_size_param = (LinearLayout.LayoutParams) convertView.findViewById(R.id.layout_bottom).getLayoutParams();
					downloading_size_param.bottomMargin = DisplayUtil.dip2px(mActivity, 10);
				} catch (Exception e) {
					PalmchatLogUtils.e(this.getClass().getSimpleName(), e.toString());
				}
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EBookInfo info = mList.get(position);
		// Registration runs on every bind, including for recycled rows, so whatever item is
		// currently visible is registered with the status manager.
		DownloadStatusManager.getInstance().registerInfoInstance(info);
		holder.title.setText(info.name);
		holder.author.setText(info.author);
		// Reset first because a recycled row may still carry the selected state from a free item.
		holder.price_tv.setSelected(false);
		// 如果是离线模式
		if (PalmPlayRouteManager.isOffline()) {
			holder.price_tv.setVisibility(View.VISIBLE);
			holder.star.setVisibility(View.GONE);
			String priceStr = info.getCoin(true);
			// An empty price or "0" is shown as the free text with the selected state. For
			// example, getCoin returning "0" shows text_free.
			if (TextUtils.isEmpty(priceStr) || priceStr.equals("0")) {
				priceStr = mActivity.getString(R.string.text_free);
				holder.price_tv.setSelected(true);
			}
			holder.price_tv.setText(priceStr);
			// 热点模式不显示价格
			if (PalmPlayRouteManager.isHotspot()) {
				holder.price_tv.setVisibility(View.GONE);
			}
		} else {
			// Online mode shows the star rating in place of the price.
			holder.price_tv.setVisibility(View.GONE);
			holder.star.setVisibility(View.VISIBLE);
			holder.star.setRating(info.star);
		}

		// load icon
		UILManager.with(mActivity).load(info.iconUrl).placeholder(R.drawable.ic_palmplay_share_html).into(holder.iamge);

		// With a download count, both placeholders in the template are replaced, first with the
		// count and then with the formatted size. Without one, only the size is shown.
		if (info.downloadCount != null) {
			holder.download_count_img.setVisibility(View.VISIBLE);
			String download_size_str = PalmPlayCommonUtils.replace(mActivity.getString(R.string.text_download_and_size), "{$targetName}",
					info.downloadCount);
			download_size_str = PalmPlayCommonUtils.replace(download_size_str, "{$target2Name}", PalmPlayCommonUtils.getSizeName(info.size));
			holder.downloadcount_size_tv.setText(download_size_str);
		} else {
			holder.download_count_img.setVisibility(View.GONE);
			holder.downloadcount_size_tv.setText(PalmPlayCommonUtils.getSizeName(info.size));
		}

		// Stays null unless the row shows progress and DownloadManager has a record; checkStatus
		// receives it either way.
		FileDownloadInfo downloadingInfo = null;
		// 2: 下载中, 3: 暂停
		if (mIsDwoanlod && (2 == info.observerStatus || 3 == info.observerStatus)) {

			// The progress panel replaces the info panel for downloading and paused items.
			holder.info_layout.setVisibility(View.GONE);
			holder.downloading_layout.setVisibility(View.VISIBLE);

			downloadingInfo = DownloadManager.getInstance().getDownloadingInfo(info.itemID);

			if (downloadingInfo != null) {

				String sizeStr = PalmPlayCommonUtils.getSizeName(downloadingInfo.downloadedSize) + "/" + PalmPlayCommonUtils.getSizeName(downloadingInfo.sourceSize);
				holder.downloading_size.setText(sizeStr);

				int progress = 0;
				if (downloadingInfo.sourceSize > 0) {
					// Multiplying before dividing keeps whole percentages; for example, 3,000,000
					// of 12,000,000 gives 25. A zero or unknown source size leaves the bar at 0.
					progress = (int) (downloadingInfo.downloadedSize * 100 / downloadingInfo.sourceSize);
				}
				holder.downloadingProgressBar.setProgress(progress);

				// Status 3 is paused: the speed reads "0K/S" and the selected state marks the bar.
				if (3 == downloadingInfo.downloadStatus) {
					holder.item_tv_progress.setText("0K/S");
					holder.downloadingProgressBar.setSelected(true);
				} else {
					holder.downloadingProgressBar.setSelected(false);
				}
			}
		} else {
			// Restores the info panel on rows recycled from a downloading item.
			holder.info_layout.setVisibility(View.VISIBLE);
			holder.downloading_layout.setVisibility(View.GONE);
		}

		if (mIsDwoanlod) {
			checkStatus(info, holder.button, downloadingInfo);
		} else {
			// 不是下载管理中的显示,隐藏下载按钮
			holder.button.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * position is a ListView position that includes headers. Progress of 0 or less and rows
	 * scrolled off screen are ignored, and the child index is the position minus the first visible
	 * position.
	 */
	public void UpdateOnItemProgressbar(int position, int progress, FileDownloadInfo downloadInfo) {
		if (progress > 0) {
			int first = mListView.getFirstVisiblePosition();
			int last = mListView.getLastVisiblePosition();

			if (position >= first && position <= last) {
				View view = mListView.getChildAt(position - first);
				if (view != null) {
					ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downloadingProgressBar);
					if (progressBar != null) {

						progressBar.setProgress(progress);
						TextView downloading_size = (TextView) view.findViewById(R.id.downloading_size);
						downloading_size.setText(PalmPlayCommonUtils.getSizeName(downloadInfo.sourceSize));

						String sizeStr = PalmPlayCommonUtils.getSizeName(downloadInfo.downloadedSize) + "/" + PalmPlayCommonUtils.getSizeName(downloadInfo.sourceSize);
						downloading_size.setText(sizeStr);

						TextView downloading_speed = (TextView) view.findViewById(R.id.downloading_speed);
						// The speed shown is the global network speed, not a per-download value.
						downloading_speed.setText(PalmPlayCommonUtils.getSizeNameNoFloat(PalmPlayWifiManager.getNetSpeed()) + "/S");
						LinearLayout info_layout = (LinearLayout) view.findViewById(R.id.info_layout);
						LinearLayout downloading_layout = (LinearLayout) view.findViewById(R.id.downloading_layout);
						// Switches panels when the row was bound before the download began and
						// still shows book info.
						if (View.GONE == downloading_layout.getVisibility()) {
							downloading_layout.setVisibility(View.VISIBLE);
							info_layout.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * 根据下载状态设置按钮
	 * 
	 * @param info
	 * @param button
	 * @param downloadingInfo
	 */
	private void checkStatus(EBookInfo info, Button button, FileDownloadInfo downloadingInfo) {

		int statusDrawableID = R.drawable.selector_palmplay_home_download_btn_bg;
		int stringID = info.getStatusNameResID();

		// Status 2 shows pause, 3 shows continue, 4 shows open, and any other value shows
		// download, each with its own background and text colour.
		switch (info.observerStatus) {
		case 2: // 下载中
			button.setBackgroundResource(R.drawable.selector_palmplay_home_pause_btn_bg);
			stringID = R.string.text_pause;
			button.setText(stringID);
			button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_pause));
			break;
		case 3: // 暂停
			button.setBackgroundResource(R.drawable.selector_palmplay_home_continue_btn_bg);
			stringID = R.string.text_continue;
			button.setText(stringID);
			button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_continue));
			break;
		case 4: // 已下载
			stringID = R.string.text_open;
			button.setBackgroundResource(R.drawable.selector_palmplay_home_download_btn_bg);
			button.setText(stringID);
			button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_download));
			break;
		case 0:
		default:
			button.setBackgroundResource(statusDrawableID);
			stringID = R.string.text_download;
			button.setText(stringID);
			button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_download));
			break;
		}
	}

	@Override
	public int loaderPalmPlayDetailType() {
		return -1;
	}

	/**
	 * 验证下载数据是否存在给定值中
	 * 
	 * @param downloadInfo
	 * @return 如果注册了观察者且值存在返回 true , 否侧返回 false
	 */
	private boolean checkObserverData(FileDownloadInfo downloadInfo) {
		// Does a linear search by item id and re-registers the first match. A null record, a null
		// list or an empty id returns false, so the list is not refreshed.
		if (downloadInfo != null && mList != null && !TextUtils.isEmpty(downloadInfo.itemID)) {
			for (EBookInfo mEBookInfo : mList) {
				if (downloadInfo.itemID.equals(mEBookInfo.itemID)) {
					DownloadStatusManager.getInstance().registerInfoInstance(mEBookInfo);
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public InterfaceStatusChange loaderInterfaceStatusChange() {
		// Each matching state change rebinds every row through notifyDataSetChanged, which reruns
		// getView and checkStatus.
		return new InterfaceStatusChange() {

			@Override
			public void onDownloadStart(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadResume(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo, long downloadedBytes, long fileLength, int speed) {
				// Progress is drawn only in the download-manager view, and only for records with
				// an id.
				if (!mIsDwoanlod || downloadInfo == null || TextUtils.isEmpty(downloadInfo.itemID)) {
					return;
				}

				EBookInfo itemInfo = null;
				int position = -1;

				// The current record from DownloadManager is used, not the event's byte counts or
				// speed.
				FileDownloadInfo curDownloadingInfo = DownloadManager.getInstance().getDownloadingInfo(downloadInfo.itemID);

				if (null != curDownloadingInfo) {
					for (int i = 0; i < mList.size(); i++) {
						itemInfo = (EBookInfo) mList.get(i);
						if (downloadInfo.itemID.equals(itemInfo.itemID)) {
							position = i;
							break;
						}
					}
					// Paused downloads and unknown sizes are skipped. The header count is added
					// because UpdateOnItemProgressbar takes ListView positions; for example, one
					// header and item index 2 give position 3.
					if (position >= 0 && null != itemInfo && 3 != curDownloadingInfo.downloadStatus && curDownloadingInfo.sourceSize > 0) {
						position = position + mListView.getHeaderViewsCount();
						// The division happens before the float cast, so the percentage is already
						// whole, as in getView.
						float progress = (float) (curDownloadingInfo.downloadedSize * 100 / curDownloadingInfo.sourceSize);
						UpdateOnItemProgressbar(position, (int) progress, curDownloadingInfo);
					}
				}

			}

			@Override
			public void onDownloadPause(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadError(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadDelete(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadComplete(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onAppPackageRemoved(String packageName, int versionCode) {
				// Package events rebind the list without checking which item they concern.
				notifyDataSetChanged();
			}

			@Override
			public void onAppPackageAdded(String packageName, int versionCode) {
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		// Using the adapter itself as the key gives each adapter instance its own listener
		// registration.
		return this;
	}

	/**
	 * Holds the views found once when a row is inflated, so rebinding a recycled row needs no new
	 * lookups.
	 */
	public class ViewHolder {
		public ImageView iamge, download_count_img;
		public TextView title, author, downloading_size, item_tv_progress;
		public TextView downloadcount_size_tv, price_tv;
		public RatingBar star;
		public Button button;
		public LinearLayout info_layout, downloading_layout;
		public ProgressBar downloadingProgressBar;
	}

	public class DownloadBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// getPositionForView returns a ListView position; subtracting the headers gives the
			// mList index. For example, one header and a click on position 3 give index 2.
			int position = mListView.getPositionForView(v);
			position = position - mListView.getHeaderViewsCount();
			EBookInfo eBookInfo = (EBookInfo) mList.get(position);
			if (null != eBookInfo) {
				// Status 2 pauses and 3 resumes; every other status, including 4, goes to
				// startDownloading.
				if (2 == eBookInfo.observerStatus) {
					// 如果是下载,则暂停下载
					DownloadManager.getInstance().pauseDownload(eBookInfo.itemID);
				} else if (3 == eBookInfo.observerStatus) {
					// 如果是暂停中,继续下载
					DownloadUtil.resumeDownload(mActivity, eBookInfo.itemID);
				} else {
					DownloadDecorator.startDownloading(v, eBookInfo, mFromPage);
				}
			}
		}
	}
}
