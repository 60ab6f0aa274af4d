/*
 * Keeps a detail page's download button, progress bar and optional download-count text in step
 * with one item's download state. updateStatusChanged registers the item with
 * DownloadStatusManager and redraws everything from its observerStatus. Each InterfaceStatusChange
 * callback first asks DownloadStatusManager.checkObserverData whether the event concerns this
 * item; progress events then move only the bar, and all other events redraw fully. The item can be
 * swapped with setmDataInfo. It must be set before updateStatusChanged or a progress update runs,
 * since they read it without a null check.
 */
package com.telnovel.palmchat.palmplay.activity.detail;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.model.CommonInfo;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.fennolix.gphone.R;

/**
 * @ClassName: DetailDownloadButtonListener
 * @Description: 更新下載狀態及進度條
 */
public class DetailDownloadButtonListener implements InterfaceStatusChange {
	/**
	 * Source of observerStatus, itemID and downloadCount; the first two constructors leave it null
	 * until setmDataInfo is called.
	 */
	private CommonInfo mCommonInfo;
	private Button mDownloadBtn;
	/**
	 * Optional; it is written only in status 4, and null skips that write.
	 */
	private TextView mDownloadcountView;
	private ProgressBar mDownloadingProgressBar;

	private Context mContext;

	public DetailDownloadButtonListener(Context context, Button downloadBtn,
			ProgressBar downloadingProgressBar) {
		// Builds a listener with no count view and no item.
		this(context, downloadBtn, downloadingProgressBar, null, null);
	}

	public DetailDownloadButtonListener(Context context, Button downloadBtn,
			ProgressBar downloadingProgressBar, CommonInfo dataInfo) {
		this(context, downloadBtn, downloadingProgressBar, null, dataInfo);
	}

	public DetailDownloadButtonListener(Context context, Button downloadBtn,
			ProgressBar downloadingProgressBar, TextView downloadcountView,
			CommonInfo dataInfo) {
		mContext = context;
		mDownloadBtn = downloadBtn;
		mDownloadingProgressBar = downloadingProgressBar;

		mDownloadcountView = downloadcountView;
		mCommonInfo = dataInfo;
	}

	public void setmDataInfo(CommonInfo dataInfo) {
		mCommonInfo = dataInfo;
	}

	/**
	 * Registers the item again on every call, then sets the button text before the status-specific
	 * styling below.
	 */
	public void updateStatusChanged() {
		DownloadStatusManager.getInstance().registerInfoInstance(mCommonInfo);
		mDownloadBtn.setText(mCommonInfo.getStatusNameResID());
		// Statuses 0, 5 and 6 use the common button and hide the bar; 1 and 2 use the pause-style
		// button with an unselected bar; 3 uses the downloading-style button with a selected bar;
		// 4 hides the bar and refreshes the count.
		switch (mCommonInfo.observerStatus) {
		case 0:
		case 5:
        case 6:
			mDownloadBtn.setBackgroundResource(R.drawable.selector_palmplay_common_button);
			mDownloadingProgressBar.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
			mDownloadBtn.setBackgroundResource(R.drawable.selector_palmplay_detail_common_button_pause);
			mDownloadingProgressBar.setVisibility(View.VISIBLE);
			mDownloadingProgressBar.setSelected(false);

			// 初始化进度条
			FileDownloadInfo downloadingInfo = DownloadManager.getInstance().getDownloadingInfo(
					mCommonInfo.itemID);
			if (downloadingInfo != null) {
				if (downloadingInfo.sourceSize > 0) {
					// Percentage of the file already fetched, e.g. 512 of 2048 gives 25; a
					// sourceSize of zero or less is skipped, so the bar keeps its old value.
					float progress = downloadingInfo.downloadedSize * 100
							/ downloadingInfo.sourceSize; // 计算已下载完成的百分比
					mDownloadingProgressBar.setProgress((int) progress);
				}
			}
			break;
		case 3:
			mDownloadBtn.setBackgroundResource(R.drawable.selector_palmplay_detail_common_button_downloading);
			mDownloadingProgressBar.setVisibility(View.VISIBLE);
			mDownloadingProgressBar.setSelected(true);

			// 初始化进度条
			FileDownloadInfo pauseDownloadingInfo = DownloadManager.getInstance()
					.getDownloadingInfo(mCommonInfo.itemID);
			if (pauseDownloadingInfo != null) {
				if (pauseDownloadingInfo.sourceSize > 0) {
					float progress = pauseDownloadingInfo.downloadedSize * 100
							/ pauseDownloadingInfo.sourceSize; // 计算已下载完成的百分比
					mDownloadingProgressBar.setProgress((int) progress);
				}
			}
			break;
		case 4:
			mDownloadBtn.setBackgroundResource(R.drawable.selector_palmplay_common_button);
			mDownloadingProgressBar.setVisibility(View.GONE);
			 if (null != mDownloadcountView) {
				mDownloadcountView.setText(mCommonInfo.downloadCount + "");
			}
			break;
		// Any other status leaves the background and bar as they were, although the button text
		// has already changed.
		default:
			break;
		}
	}

	/**
	 * Progress events call this instead of a full redraw; if the bar is hidden, as after an idle
	 * status, it is first switched to the same look as statuses 1 and 2.
	 */
	private void updateProgress(FileDownloadInfo downloadingInfo) {
		if (View.GONE == mDownloadingProgressBar.getVisibility()) {
			mDownloadBtn.setBackgroundResource(R.drawable.selector_palmplay_detail_common_button_pause);
			mDownloadingProgressBar.setVisibility(View.VISIBLE);
			mDownloadingProgressBar.setSelected(false);
		}
		if (downloadingInfo.sourceSize > 0) {
			float progress = downloadingInfo.downloadedSize * 100 / downloadingInfo.sourceSize; // 计算已下载完成的百分比
			mDownloadingProgressBar.setProgress((int) progress);
		}
	}

	@Override
	public void onDownloadStart(FileDownloadInfo downloadInfo) {
		// Events for other items are ignored; the last argument tells the check whether the
		// event's type is an app.
		if (DownloadStatusManager.checkObserverData(mCommonInfo, downloadInfo,
				PalmPlayDetailType.isApp(downloadInfo.type))) {
			updateStatusChanged();
		}
	}

	@Override
	public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo, long completedSize, long findFileLength,
			int lastDownloadCompleteRate) {
		// Progress events don't read observerStatus again; they only move the bar.
		if (DownloadStatusManager.checkObserverData(mCommonInfo, downloadInfo,
				PalmPlayDetailType.isApp(downloadInfo.type))) {
			updateProgress(downloadInfo);
		}
	}

	@Override
	public void onDownloadComplete(FileDownloadInfo downloadInfo) {
		if (DownloadStatusManager.checkObserverData(mCommonInfo, downloadInfo,
				PalmPlayDetailType.isApp(downloadInfo.type))) {
			updateStatusChanged();
		}
	}

	@Override
	public void onDownloadError(FileDownloadInfo downloadInfo) {
		if (DownloadStatusManager.checkObserverData(mCommonInfo, downloadInfo,
				PalmPlayDetailType.isApp(downloadInfo.type))) {
			updateStatusChanged();
		}
	}

	@Override
	public void onDownloadPause(FileDownloadInfo downloadInfo) {
		if (DownloadStatusManager.checkObserverData(mCommonInfo, downloadInfo,
				PalmPlayDetailType.isApp(downloadInfo.type))) {
			updateStatusChanged();
		}
	}

	@Override
	public void onDownloadResume(FileDownloadInfo downloadInfo) {
		if (DownloadStatusManager.checkObserverData(mCommonInfo, downloadInfo,
				PalmPlayDetailType.isApp(downloadInfo.type))) {
			updateStatusChanged();
		}
	}

	@Override
	public void onDownloadDelete(FileDownloadInfo downloadInfo) {
		if (DownloadStatusManager.checkObserverData(mCommonInfo, downloadInfo,
				PalmPlayDetailType.isApp(downloadInfo.type))) {
			updateStatusChanged();
		}
	}

	@Override
	public void onAppPackageAdded(String packageName, int versionCode) {
		// Install and remove events are matched by package name, always checked as an app.
		if (DownloadStatusManager.checkObserverData(mCommonInfo, packageName, true)) {
			updateStatusChanged();
		}
	}

	@Override
	public void onAppPackageRemoved(String packageName, int versionCode) {
		if (DownloadStatusManager.checkObserverData(mCommonInfo, packageName, true)) {
			updateStatusChanged();
		}
	}
}
