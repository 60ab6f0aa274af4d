/*
 * Adapter for the video section of the download manager: it plugs into
 * PalmPlayManagerCommonAdapter with detail type 3, uses itself as the key for status-change
 * callbacks, and opens a finished download through DownloadDecorator.openVideoResource.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;

/**
 * video manage
 * 
 */
public class PalmPlayManagerVideoAdapter extends PalmPlayManagerCommonAdapter {

	public PalmPlayManagerVideoAdapter(Activity mActivity, ListView listview, View listviewEmptyView) {
		super(mActivity, listview, listviewEmptyView);
	}

	@Override
	public int loaderPalmPlayDetailType() {
		// video
		return 3;
	}

	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		// Each adapter instance serves as its own key.
		return this;
	}

	@Override
	public void onEventOpen(FileDownloadInfo mFileDownloadInfo) {
		DownloadDecorator.openVideoResource(mActivity, mFileDownloadInfo);
	}

	/**
	 * Install events do nothing for this adapter.
	 */
	@Override
	public void onEventInstall(FileDownloadInfo mFileDownloadInfo) {

	}
}
