/*
 * Adapter for downloaded files whose menu depends on whether the app is already installed. It
 * reports detail type 6 and uses itself as its status-listener key. It reloads its list whenever a
 * package is installed or removed. Open and install are handed to DownloadDecorator.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.fennolix.gphone.R;

public class PalmPlayManagerDownloadedAdapter extends PalmPlayManagerCommonAdapter {

    protected int[] mAppDownloadedMenuStrID;
	
	public PalmPlayManagerDownloadedAdapter(Activity mActivity, ListView listview, View listviewEmptyView) {
		super(mActivity, listview, listviewEmptyView);
	}

    /**
     * Offers open/delete when the installed version is at least the downloaded one, and
     * install/delete otherwise. For example, installed 5 against downloaded 5 gives open/delete,
     * while installed 4 or no installed version (null) gives install/delete. The install/delete
     * array is built once and cached.
     */
    public int[] getMenuStrID(FileDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            Integer installedVersion = DownloadStatusManager.getInstance().getInstalledVersion(downloadInfo.packageName);
            if (installedVersion != null && installedVersion.intValue() >= downloadInfo.version) {
                return super.getMenuStrID(downloadInfo);
            }
        }
        if (mAppDownloadedMenuStrID == null || mAppDownloadedMenuStrID.length == 0) {
            mAppDownloadedMenuStrID = new int[] {
                    R.string.text_install,
                    R.string.text_delete, };
        }
        return mAppDownloadedMenuStrID;
    }

	@Override
	public int loaderPalmPlayDetailType() {
		return 6;
	}

	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		// The adapter instance itself is returned as the key.
		return this;
	}

	@Override
	public void onEventOpen(FileDownloadInfo mFileDownloadInfo) {
		DownloadDecorator.launchApp(mFileDownloadInfo.packageName, mFileDownloadInfo.name);
	}

	@Override
	public void onEventInstall(FileDownloadInfo mFileDownloadInfo) {
		DownloadDecorator.installAppDownloaded(mFileDownloadInfo);
	}

	@Override
	public void onAppPackageInstalled(String packageName, int versionCode) {
		// This class does not override onResume, so this reloads the list through the base
		// adapter, which can change which menu each row offers.
		super.onResume();
	}

	@Override
	public void onAppPackageUnInstalled(String packageName, int versionCode) {
		super.onResume();
	}

}
