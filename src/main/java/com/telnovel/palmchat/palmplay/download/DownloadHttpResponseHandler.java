/*
 * Turns callbacks from a range-file download into messages on a Handler for one item id. It sends
 * what 0 for progress (at most every 300 ms), what 1 for failure and what 3 for success. The
 * download is written to the given file.
 */
package com.telnovel.palmchat.palmplay.download;

import android.os.Handler;
import android.os.Message;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

class DownloadHttpResponseHandler extends RangeFileAsyncHttpResponseHandler {

	private long mPreSpeedTime;

	private long mSpeed;

	private Handler mHandler;

	private String mItemID;

	private long mPreDownloadSize;
	/**
	 * Starts at 0, so the first progress callback always gets past the 300 ms check.
	 */
	private long mPreNotifyProgressTime;

	@Override
	public void onCancel() {
		super.onCancel();
	}

	public DownloadHttpResponseHandler(File file,Handler handler, String mItemID) {
		super(file);
		this.mHandler = handler;
		this.mItemID = mItemID;
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		long currentTimeStamp = System.currentTimeMillis();
		// notify progress at most every 300 ms
		if(currentTimeStamp - mPreNotifyProgressTime >= 300){
			mPreNotifyProgressTime = currentTimeStamp;
			Message msg = new Message();
			// Progress messages carry no item id, so the receiving Handler has to know which
			// download they belong to.
			msg.what = 0;
			// The casts to int wrap for sizes above Integer.MAX_VALUE (about 2 GB).
			msg.arg1 = (int)bytesWritten;
			msg.arg2 = (int)totalSize;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, File file) {
		// With a null item id, no failure message is sent and nothing is logged.
		if(mItemID != null){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = mItemID;
			mHandler.sendMessage(msg);
			if(throwable != null){
				// Logs the status code and exception only when a throwable is present.
				PalmchatLogUtils.v("TELNOVEL", "statusCode:"+statusCode+",  throwable: "+throwable.toString());
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		// As with failure, a null item id means no success message is sent.
		if(mItemID != null){
			Message msg = new Message();
			msg.what = 3;
			msg.obj = mItemID;
			mHandler.sendMessage(msg);
		}
	}
}
