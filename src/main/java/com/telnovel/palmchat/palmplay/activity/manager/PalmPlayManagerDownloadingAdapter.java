/*
 * Shows in-progress downloads and downloaded groups that can be uncompressed as list rows, each
 * with a pause/resume (or open) button and a delete button. onResume copies the DownloadManager's
 * shadow downloading list into mDownloadingInfoList. getView, both click listeners and the two
 * in-place updaters all index rows by position in that snapshot. Most callbacks from
 * loaderInterfaceStatusChange rebuild the snapshot through onResume. Progress callbacks and
 * updateUncompressProgressbar instead patch only the visible row's views, with no full rebind.
 * Rows are found with listview.getPositionForView, so the adapter must stay attached to the
 * listview it stores, as the constructor arranges.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.adapter.PalmPlayBaseDownloadAdapter;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadUtil;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayWifiManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.PalmPlayGrpZipUtils;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayManagerDownloadingAdapter extends PalmPlayBaseDownloadAdapter {
	/**
	 * Snapshot rebuilt on every onResume. Positions in this list are what getView binds and what
	 * the listeners and updaters look up, so it must change only together with
	 * notifyDataSetChanged.
	 */
	private List<FileDownloadInfo> mDownloadingInfoList = new ArrayList<FileDownloadInfo>();
	private ListView listview;
	/**
	 * Icon size in pixels, taken from a dimension resource and passed as both width and height to
	 * the image loading listener.
	 */
	private int viewWidth;

	public PalmPlayManagerDownloadingAdapter(Activity activity,
			ListView listview, View listviewEmptyView) {
		super(activity);
		this.listview = listview;
		// The empty view is shown by the ListView whenever getCount returns 0, such as when
		// onResume finds no downloads.
		listview.setEmptyView(listviewEmptyView);
		listview.setAdapter(this);
		viewWidth = (int) activity.getResources().getDimension(
				R.dimen.common_list_head_icon_54dp);
	}

	@Override
	public void onResume() {
		// Clearing first means a null or empty manager list leaves the screen empty rather than
		// showing stale rows.
		mDownloadingInfoList.clear();
		List<FileDownloadInfo> list = DownloadManager.getInstance()
				.getShadowDownloadingInfoList();
		if (list != null && list.size() > 0) {
			mDownloadingInfoList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDownloadingInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadingInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Standard holder pattern: views are looked up once per inflated row and cached in its
		// tag, and recycled rows reuse them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.layout_palmplay_manager_downloading_list_item,
					null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_for_applist_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_for_applist_title);
			holder.size = (TextView) convertView
					.findViewById(R.id.item_for_applist_size);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.downloadingProgressBar);
			holder.progressTV = (TextView) convertView
					.findViewById(R.id.item_tv_progress);
			holder.stop = (ImageButton) convertView
					.findViewById(R.id.manage_stop);
			holder.delete = (ImageButton) convertView
					.findViewById(R.id.manage_delete);
			holder.operate_layout = (LinearLayout) convertView
					.findViewById(R.id.operate_layout);
			holder.uncompressing_tv = (TextView) convertView
					.findViewById(R.id.uncompressing_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (PalmPlayRouteManager.isBlackBerry())
			holder.progressTV.setVisibility(View.GONE);

		FileDownloadInfo mFileDownloadInfo = mDownloadingInfoList.get(position);

		holder.title.setText(mFileDownloadInfo.name);

		UILManager.with(mActivity).load(mFileDownloadInfo.iconUrl).placeholder(PalmPlayDetailType.getDefaultIconRes(mFileDownloadInfo.type))
		.listen(holder.icon, new ManagerImageLoadingListener(viewWidth, viewWidth));

		// Groups that can be uncompressed show unzip progress and the full size instead of
		// downloaded bytes.
		if (mFileDownloadInfo.isGrp
				&& DownloadManager.getInstance().isGrpCanUncompress(
						mFileDownloadInfo)) {
			holder.progressBar.setProgress(mFileDownloadInfo.unZipProgress);
			holder.size.setText(PalmPlayCommonUtils
					.getSizeName(mFileDownloadInfo.sourceSize));
			// While uncompressing, the stop and delete buttons are hidden and replaced by a label,
			// so neither can be pressed mid-extraction.
			if (7 == mFileDownloadInfo.downloadStatus) // uncompressing
			{
				holder.progressTV
						.setText(mFileDownloadInfo.unZipProgress + "%");
				holder.operate_layout.setVisibility(View.GONE);
				holder.uncompressing_tv.setVisibility(View.VISIBLE);
			} else {
				holder.progressTV.setText("");
				holder.operate_layout.setVisibility(View.VISIBLE);
				holder.uncompressing_tv.setVisibility(View.GONE);
				// Here the stop button shows an open icon. In mStopOnClickListener it starts
				// unCompressGroup only when the item is also offline.
				holder.stop.setImageResource(R.drawable.selector_palmplay_music_open_button);
			}

		} else {
			// The guard avoids dividing by zero. Multiplying before dividing keeps integer
			// precision: 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
			if (mFileDownloadInfo.sourceSize > 0) {
				holder.progressBar
						.setProgress((int) (mFileDownloadInfo.downloadedSize
								* 100 / mFileDownloadInfo.sourceSize));
			} else {
				holder.progressBar.setProgress(0);
			}
			String downloadedSize_me = PalmPlayCommonUtils
					.getSizeName(mFileDownloadInfo.downloadedSize);
			String totalSize = PalmPlayCommonUtils
					.getSizeName(mFileDownloadInfo.sourceSize);
			String sizeStr = downloadedSize_me + "/" + totalSize;
			holder.size.setText(sizeStr);
			// Placeholder speed until setProgressbar writes the measured speed on the next
			// progress callback.
			holder.progressTV.setText("0K/S");
			holder.operate_layout.setVisibility(View.VISIBLE);
			holder.uncompressing_tv.setVisibility(View.GONE);

			// 3: paused
			if (mFileDownloadInfo.downloadStatus == 3) {
				// A paused row shows the play icon, so the same button resumes it. The selected
				// flag is set or cleared on both branches because recycled rows keep their
				// previous state.
				holder.stop.setImageResource(R.drawable.selector_palmplay_music_play_button);
				holder.progressBar.setSelected(true);
			} else {
				holder.stop.setImageResource(R.drawable.selector_palmplay_music_pause_button);
				holder.progressBar.setSelected(false);
			}
		}
		// One shared listener per button works because the row's position is resolved at click
		// time, not bound here.
		holder.stop.setOnClickListener(mStopOnClickListener);
		holder.delete.setOnClickListener(mDeleteOnClickListener);

		return convertView;
	}

	/**
	 * Caches one row's child views so getView skips repeated findViewById calls.
	 */
	private class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView size;
		public ProgressBar progressBar;
		public TextView progressTV;
		public ImageButton stop;
		public ImageButton delete;
		public LinearLayout operate_layout;
		public TextView uncompressing_tv;
	}

	// listen stop/ start download button
	private View.OnClickListener mStopOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A view no longer in the list yields a negative position. The upper bound check
			// covers a list that shrank after the row was bound.
			int position = listview.getPositionForView(v);
			if (position < 0 || getCount() <= position) {
				return;
			}
			FileDownloadInfo mfInfo = mDownloadingInfoList.get(position);
			if (mfInfo != null) {
				// An offline group ready to uncompress starts extraction instead of toggling pause
				// and resume.
				if (mfInfo.isOffline
						&& mfInfo.isGrp
						&& DownloadManager.getInstance().isGrpCanUncompress(
								mfInfo)) {
					PalmPlayGrpZipUtils.unCompressGroup(mfInfo);
				} else {
					// 3: paused
					if (mfInfo.downloadStatus != 3) {
						// The status is set locally before pausing so the notifyDataSetChanged
						// below already shows the play icon. The resume branch leaves the status
						// as is until a callback's onResume rebuilds the snapshot.
						mfInfo.downloadStatus = 3;
						DownloadManager.getInstance().pauseDownload(
								mfInfo.itemID);
					} else {
						DownloadUtil.resumeDownload(mActivity, mfInfo.itemID);
					}
				}
				notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener mDeleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starting at -1 makes a null listview or view fall through to the early return below.
			int position = -1;
			if (listview != null && v != null)
				position = listview.getPositionForView(v);

			if (position < 0 || getCount() <= position) {
				return;
			}
			FileDownloadInfo mfInfo = mDownloadingInfoList.get(position);
			if (null != mfInfo) {
				// The row is removed from the local snapshot first so it disappears immediately,
				// before any manager callback arrives.
				mDownloadingInfoList.remove(mfInfo);
				// 4: a group that is already downloaded
				if (mfInfo.isGrp
						&& 4 == mfInfo.downloadStatus) {
					// A finished group is only dropped from the downloaded records. Any other item
					// has its download cancelled.
					DownloadManager.getInstance().removeDownloadedInfo(
							mfInfo.itemID);
				} else {
					DownloadManager.getInstance().cancelDownload(mfInfo.itemID);
				}
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Updates one row in place without rebinding. A progress of 0 or less, or a null info, is
	 * ignored. Only visible rows are touched, and the child index is position minus first visible,
	 * e.g. position 7 with first 5 is child 2.
	 */
	public void setProgressbar(int updatePosition, int progress,
			FileDownloadInfo downloadingInfo) {
		// only update visable list item
		if (progress <= 0 || downloadingInfo == null) {
			return;
		}
		int first = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();

		if (updatePosition >= first && updatePosition <= last) {
			View convertView = listview.getChildAt(updatePosition - first);
			if (convertView != null) {
				ProgressBar downloadingProgressBar = (ProgressBar) convertView
						.findViewById(R.id.downloadingProgressBar);
				downloadingProgressBar.setProgress(progress);

				TextView tv_size = (TextView) convertView
						.findViewById(R.id.item_for_applist_size);
				String downloadedSize_me = PalmPlayCommonUtils
						.getSizeName(downloadingInfo.downloadedSize);
				String totalSize = PalmPlayCommonUtils
						.getSizeName(downloadingInfo.sourceSize);
				String sizeStr = downloadedSize_me + "/" + totalSize;
				tv_size.setText(sizeStr);

				TextView item_tv_progress = (TextView) convertView
						.findViewById(R.id.item_tv_progress);
				// The speed shown is the global rate from PalmPlayWifiManager, not a rate for this
				// item.
				item_tv_progress.setText(PalmPlayCommonUtils
						.getSizeNameNoFloat(PalmPlayWifiManager.getNetSpeed())
						+ "/S");
				LinearLayout operate_layout = (LinearLayout) convertView
						.findViewById(R.id.operate_layout);
				// Restores the buttons if this row view was last showing the uncompressing state.
				if (View.VISIBLE != operate_layout.getVisibility()) {
					operate_layout.setVisibility(View.VISIBLE);
					((TextView) convertView.findViewById(R.id.uncompressing_tv))
							.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public int loaderPalmPlayDetailType() {
		return -1;
	}

	@Override
	public InterfaceStatusChange loaderInterfaceStatusChange() {
		// Every callback except progress rebuilds the whole snapshot through onResume, since
		// start, pause, error, delete, completion and package changes can add, remove or restyle
		// rows.
		return new InterfaceStatusChange() {

			@Override
			public void onDownloadStart(FileDownloadInfo downloadInfo) {
				onResume();
			}

			@Override
			public void onDownloadResume(FileDownloadInfo downloadInfo) {
				onResume();
			}

			@Override
			public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo,
					long totalBytes, long totalLength, int percent) {
				if (downloadInfo == null) {
					return;
				}
				String downlaodingItemID = downloadInfo.itemID;
				int downloadingPosition = -1;
				FileDownloadInfo downloadingInfo = null;
				// Linear search by itemID. Progress is then computed from the snapshot's own
				// entry, not the callback's object or its percent argument.
				for (int i = 0; i < mDownloadingInfoList.size(); i++) {
					downloadingInfo = mDownloadingInfoList.get(i);
					if (downlaodingItemID.equals(downloadingInfo.itemID)) {
						downloadingPosition = i;
						break;
					}
				}
				// Paused rows are not updated, and a zero sourceSize is skipped to avoid dividing
				// by zero.
				if (downloadingPosition >= 0 && downloadingInfo != null && downloadingInfo.downloadStatus != 3 && downloadingInfo.sourceSize>0) {
					// Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
					float percent_f = (downloadingInfo.downloadedSize * 100 / downloadingInfo.sourceSize);
					setProgressbar(downloadingPosition, (int) (percent_f),
							downloadingInfo);
				}
			}

			@Override
			public void onDownloadPause(FileDownloadInfo downloadInfo) {
				onResume();
			}

			@Override
			public void onDownloadError(FileDownloadInfo downloadInfo) {
				onResume();
			}

			@Override
			public void onDownloadDelete(FileDownloadInfo downloadInfo) {
				onResume();
			}

			@Override
			public void onDownloadComplete(FileDownloadInfo downloadInfo) {
				onResume();
			}

			@Override
			public void onAppPackageRemoved(String packageName, int versionCode) {
				onResume();
			}

			@Override
			public void onAppPackageAdded(String packageName, int versionCode) {
				onResume();
			}
		};
	}

	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		return this;
	}

	/**
	 * Called for each uncompress progress event. It finds the row by itemID and, if visible, shows
	 * unZipProgress as both the bar value and a percent label. An unknown itemID keeps the
	 * position at -1.
	 */
	public void updateUncompressProgressbar(String uncompressItemID) {
		if (uncompressItemID == null) {
			return;
		}
		int uncompressingPosition = -1;
		FileDownloadInfo uncompressingInfo = null;
		for (int i = 0; i < mDownloadingInfoList.size(); i++) {
			uncompressingInfo = mDownloadingInfoList.get(i);
			if (uncompressItemID.equals(uncompressingInfo.itemID)) {
				uncompressingPosition = i;
				break;
			}
		}
		int first = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();

		if (uncompressingPosition >= first && uncompressingPosition <= last) {
			View convertView = listview.getChildAt(uncompressingPosition
					- first);
			if (convertView != null) {
				ProgressBar downloadingProgressBar = (ProgressBar) convertView
						.findViewById(R.id.downloadingProgressBar);
				downloadingProgressBar.setProgress(uncompressingInfo.unZipProgress);

				TextView tv_size = (TextView) convertView
						.findViewById(R.id.item_for_applist_size);
				String totalSize = PalmPlayCommonUtils
						.getSizeName(uncompressingInfo.sourceSize);
				// Only the total size is shown during extraction, not a downloaded/total pair.
				tv_size.setText(totalSize);

				TextView item_tv_progress = (TextView) convertView
						.findViewById(R.id.item_tv_progress);
				item_tv_progress.setText(uncompressingInfo.unZipProgress + "%");
				LinearLayout operate_layout = (LinearLayout) convertView
						.findViewById(R.id.operate_layout);
				// Hides the buttons and shows the uncompressing label only when they are not
				// already hidden, mirroring the check in setProgressbar.
				if (View.GONE != operate_layout.getVisibility()) {
					operate_layout.setVisibility(View.GONE);
					((TextView) convertView.findViewById(R.id.uncompressing_tv))
							.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
