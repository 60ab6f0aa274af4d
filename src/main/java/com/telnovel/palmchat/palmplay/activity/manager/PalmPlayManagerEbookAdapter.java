/*
 * List adapter for downloaded e-books, built on PalmPlayManagerCommonAdapter. It fixes the detail
 * type to the e-book value and uses this instance as its status change key. Opening an item goes
 * through DownloadDecorator.openEBookFile.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;

public class PalmPlayManagerEbookAdapter extends PalmPlayManagerCommonAdapter {
	
	public PalmPlayManagerEbookAdapter(Activity activity,
			ListView listview, View listviewEmptyView) {
		super(activity, listview, listviewEmptyView);
	}

	@Override
	public int loaderPalmPlayDetailType() {
		// ebook detail type
		return 11;
	}
	
	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		return this;
	}

	/**
	 * Left empty: e-books have no install step, and opening is handled by onEventOpen.
	 */
	@Override
	public void onEventInstall(FileDownloadInfo mFileDownloadInfo) {
		
	}

	@Override
	public void onEventOpen(FileDownloadInfo mFileDownloadInfo) {
		DownloadDecorator.openEBookFile(mActivity, mFileDownloadInfo);
	}

}
