/*
 * Music variant of the shared manager list adapter. It reports detail type 2 and opens a finished
 * download through DownloadDecorator.openMusicResource. Install events are left empty.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;

/**
 * 我的管理 -- 音乐 Adapter
 */
public class PalmPlayManagerMusicAdapter extends PalmPlayManagerCommonAdapter{

	public PalmPlayManagerMusicAdapter(Activity mActivity, ListView listview, View listviewEmptyView) {
		super(mActivity, listview, listviewEmptyView);
	}

	@Override
	public int loaderPalmPlayDetailType() {//音乐
		return 2;
	}

	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		// The adapter instance serves as the key object for its status-change listener.
		return this;
	}
	
	@Override
	public void onEventOpen(FileDownloadInfo mFileDownloadInfo) {
		DownloadDecorator.openMusicResource(mActivity,mFileDownloadInfo,null);
	}
	
	@Override
	public void onEventInstall(FileDownloadInfo mFileDownloadInfo) {
		
	}

}
