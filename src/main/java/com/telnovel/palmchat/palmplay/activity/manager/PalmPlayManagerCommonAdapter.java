/*
 * Gives manager adapters a common menu and refresh behaviour on top of the base adapter, leaving
 * open and install to subclasses. The menu listener matches the chosen label against localized
 * strings and dispatches install, open or delete. Delete removes the record and reloads through
 * onResume. A status-change listener reloads the list when a download completes or is deleted, and
 * forwards package add and remove events to two hooks that do nothing by default.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.customview.PopMenuItemSelectedListener;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.fennolix.gphone.R;

public abstract class PalmPlayManagerCommonAdapter extends PalmPlayManagerBaseAdapter {

    public abstract void onEventOpen(FileDownloadInfo mFileDownloadInfo);
    public abstract void onEventInstall(FileDownloadInfo mFileDownloadInfo);

	public PalmPlayManagerCommonAdapter(Activity mActivity, ListView listview, View listviewEmptyView) {
		super(mActivity, listview, listviewEmptyView);
	}

	/**
	 * Hook for package installs; it does nothing unless a subclass overrides it.
	 */
	public void onAppPackageInstalled(String packageName, int versionCode) {};
	
	public void onAppPackageUnInstalled(String packageName, int versionCode) {};
	
	/**
	 *  事件
	 */

    @Override
    public void initGetView(final int position, View convertView) {
        defInitGetView(position, convertView);
    }

	@Override
	public View.OnClickListener getConvertViewOnClickListener() {
		// Rows open the base class's popup menu when tapped.
		return getDefConvertViewOnClickListener();
	}

    @Override
    public PopMenuItemSelectedListener getMenuSelectedListener() {
        // A new listener is built on each call; the base constructor calls this once and stores
        // the result.
        return new PopMenuItemSelectedListener() {
            @Override
            public void onItemClicked(Object itemInfo, String menuStr) {
                FileDownloadInfo info = (FileDownloadInfo) itemInfo;
                // Clicks with no item or no label are ignored.
                if (info == null || menuStr == null) return;
                // Dispatch is by comparing the shown label with resource strings, so a menu only
                // works for labels that appear in this chain.
                if (menuStr.equals(mActivity.getString(R.string.text_install))) {
                    onEventInstall(info);
                } else if (menuStr.equals(mActivity.getString(R.string.text_open))) {
                    onEventOpen(info);
                } else if (menuStr.equals(mActivity.getString(R.string.text_delete))) {
                    DownloadManager.getInstance().removeDownloadedInfo(info.itemID);
                   // Reloads from DownloadManager so the removed row disappears and the list is
                   // redrawn.
                   onResume();
                }
            }
        };
    }

    /**
     *  InterfaceStatusChange
     */

	private InterfaceStatusChange mInterfaceStatusChange = new InterfaceStatusChange() {

		@Override
		public void onDownloadStart(FileDownloadInfo downloadInfo) {
		}

		@Override
		public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo,
				long downloadedBytes, long fileLength, int speed) {

		}

		@Override
		public void onDownloadComplete(FileDownloadInfo downloadInfo) {
            // A finished download changes the downloaded set, so the list is reloaded.
            onResume();
		}

		@Override
		public void onDownloadError(FileDownloadInfo downloadInfo) {
		}

		@Override
		public void onDownloadPause(FileDownloadInfo downloadInfo) {

		}

		@Override
		public void onDownloadResume(FileDownloadInfo downloadInfo) {

		}

		@Override
		public void onDownloadDelete(FileDownloadInfo downloadInfo) {
            onResume();
		}

		@Override
		public void onAppPackageAdded(String packageName, int versionCode) {
            // Forwards to the overridable hook so subclasses decide how to react to installs.
            onAppPackageInstalled(packageName, versionCode);
		}

		@Override
		public void onAppPackageRemoved(String packageName, int versionCode) {
            onAppPackageUnInstalled(packageName, versionCode);
		}
	};

	@Override
	public InterfaceStatusChange loaderInterfaceStatusChange() {
		return mInterfaceStatusChange;
	}
	
}
