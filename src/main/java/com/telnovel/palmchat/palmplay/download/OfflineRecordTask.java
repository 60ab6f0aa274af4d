/*
 * Queues install and download-finish records and reports them one at a time through a
 * Handler-driven state machine. The add methods pack a record into a Bundle and post MSG_TASK_ADD.
 * The handler rebuilds the record, appends it to mRecordInfoList and posts MSG_TASK_START. That
 * step takes the list head as mCurRecordInfo and, for offline records, asks
 * PalmPlayOfflineNetworkClient to send it. The outcome comes back through onSendRecordResult,
 * whose success or failure message drops or retries the current record and posts START again. The
 * list is read from a JSON cache file at construction and rewritten after each success.
 */
package com.telnovel.palmchat.palmplay.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class OfflineRecordTask {
	/**
	 * Bundle keys shared by the add methods and handleMessage; a key missing from the Bundle reads
	 * back as null, false or 0.
	 */
	public static final String KEY_ID ="downloadID";
	public static final String KEY_INSTALL="isInstall";
	public static final String KEY_STATUS="status";
	public static final String KEY_COUNT="continueDownCount";
	public static final String KEY_ISOFFLINE="isOffline";
	public static final String KEY_ISGROUP="isGroup";
	private static final String CACHE_FILE_NAME ="downloadInstallRecord.js";
	/**
	 * Message codes for LocalHandler; each posted step runs on the handler's thread, one message
	 * at a time.
	 */
	public static final int MSG_TASK_START = 0;
	public static final int MSG_TASK_FAILED = 1;
	public static final int MSG_TASK_SUCCESS = 2;
	public static final int MSG_TASK_ADD = 3;
	public static final int STATUS_DOWNLOAD_SUCCESS = 1;
	public static final int STATUS_DOWNLOAD_CANCEL = 2;

	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_CANCEL = 2;
	
	/**
	 * Reaches the task only through a WeakReference, so queued messages do not keep it reachable;
	 * once it is collected, messages are ignored.
	 */
	static class LocalHandler extends Handler {
		private WeakReference<OfflineRecordTask> mRefTask;

		LocalHandler(OfflineRecordTask finishDownloadTask) {
			mRefTask = new WeakReference<OfflineRecordTask>(finishDownloadTask);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mRefTask != null) {
				OfflineRecordTask task = mRefTask.get();
				if (task != null) {
					switch (msg.what) {
					case MSG_TASK_START:
						task.onMsgStart();
						Log.v("TELNOVEL","FinishDownloadTask:MSG_SUBMINT");
						break;
					case MSG_TASK_ADD:
						Bundle bundle = msg.getData();
						if (bundle != null) {
							String downloadID =  bundle.getString(KEY_ID);
							boolean isInstall = bundle.getBoolean(KEY_INSTALL);
							int status = bundle.getInt(KEY_STATUS); //STATUS_SUCCESS，STATUS_CANCEL
							int continueDownCount = bundle.getInt(KEY_COUNT);
							boolean isOffline = bundle.getBoolean(KEY_ISOFFLINE);
							boolean isGroup = bundle.getBoolean(KEY_ISGROUP);
							
							RecordInfo info = new RecordInfo();
							info.downloadID = downloadID;
							info.isInstall = isInstall;
							info.status = status;
							info.continueDownCount = continueDownCount;
							info.isOffline = isOffline;
							info.isGroup = isGroup;
							// A record without an ID is dropped here, though the log line below
							// still runs.
							if(downloadID!=null)
								task.onMsgAdd(info);
						}
						Log.v("TELNOVEL","FinishDownloadTask:MSG_PUT_ITEM");
						break;
					case MSG_TASK_SUCCESS:
						task.onMsgSuccess();
						Log.v("TELNOVEL","FinishDownloadTask:MSG_SUCCESS");
						break;
					case MSG_TASK_FAILED:
						task.onMsgFailed();
						Log.v("TELNOVEL","FinishDownloadTask:MSG_FAILED");
						break;
					default:
						break;
					}
				}
			}
		}
		
		/**
		 * One queued record. errorCount is not carried in the Bundle, so each added record starts
		 * at 0, while records read from the cache keep the count Gson stored.
		 */
		class RecordInfo{
			String downloadID;//" : "d8837f51ea91b47e2cbf23ec70343945",  
			boolean isInstall;//" : true,
			int status;//"是否安装完成0-不成功  1-成功
			int continueDownCount;//"卸载后的第几次下载
			boolean isOffline;
			boolean isGroup;
			int errorCount=0;
		}
	}


	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that makes the first getInstance call.
	 */
	private Handler mHandler;
	/**
	 * Record being sent now; null means idle, and onMsgStart picks a new head only while it is
	 * null.
	 */
	private LocalHandler.RecordInfo mCurRecordInfo;
	private List<LocalHandler.RecordInfo> mRecordInfoList = new ArrayList<LocalHandler.RecordInfo>();
	private static OfflineRecordTask mInstance;
	private Context mContext;
	/**
	 * A missing cache file, or one whose root is not a JSON array, leaves the list empty;
	 * otherwise the stored records are appended in file order.
	 */
	private OfflineRecordTask(Context context) {
		mHandler = new LocalHandler(this);
		this.mContext = context;
		String filename = FilePathManager.getCacheBaseFileUri()+"/"+ CACHE_FILE_NAME;
		JsonElement jsonEl = FilePathManager.filePathToJson(filename);
		
		if(jsonEl==null || !jsonEl.isJsonArray()){
			return;
		}
		
		Gson gson = new Gson();
		Type type = new TypeToken<List<LocalHandler.RecordInfo>>() {}.getType();
		List<LocalHandler.RecordInfo> list = gson.fromJson(jsonEl, type);
		if(list!=null && list.size()>0){
			this.mRecordInfoList.addAll(list);
		}
	}
	
	/**
	 * Writes the whole list as a JSON array, or deletes the cache file when the list is empty so
	 * the constructor finds nothing to reload.
	 */
	public void recordInfoToCache() {
		String fileName = FilePathManager.getCacheBaseFileUri()+"/"+ CACHE_FILE_NAME;
		
		if (mRecordInfoList.size() > 0) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<LocalHandler.RecordInfo>>() {}.getType();
			String buffer = gson.toJson(mRecordInfoList, type);
			FilePathManager.jsonToFilePath(buffer, fileName);
		}else{
			File file = new File(fileName);
			file.delete();
		}
	}
	
	/**
	 * The Context from the first call is kept for the singleton's lifetime; later context
	 * arguments are ignored.
	 */
	public static OfflineRecordTask getInstance(Context context){
		if(mInstance==null){
			synchronized (OfflineRecordTask.class) {
				if(mInstance==null){
					mInstance = new OfflineRecordTask(context);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Removes only the first entry with the same downloadID and isInstall flag; entries with a
	 * null ID never match, and status is not compared.
	 */
	public void removeRecordInfo(LocalHandler.RecordInfo info){
		if( info!=null){
			for(int i=0;i< mRecordInfoList.size();i++){
				LocalHandler.RecordInfo tmpInfo = mRecordInfoList.get(i);
				if(tmpInfo!=null && tmpInfo.downloadID!=null
						&& info.downloadID!=null
						&& tmpInfo.downloadID.equals(info.downloadID)
						&& tmpInfo.isInstall == info.isInstall)
				{
					mRecordInfoList.remove(i);
					break;
				}
			}
		}
	}
	
	public LocalHandler.RecordInfo getTopRecordInfo(){
		return mRecordInfoList.size()>0?mRecordInfoList.get(0):null;
	}

	/**
	 * The cache is rewritten only here, so removals and error counts from the failure path reach
	 * the file on the next success.
	 */
	private void onMsgSuccess() {
		if (mCurRecordInfo != null) {
			removeRecordInfo(mCurRecordInfo);
			mCurRecordInfo = null;
		}
		recordInfoToCache();
		mHandler.sendEmptyMessage(MSG_TASK_START);
	}

	private void onMsgFailed() {
		if (mCurRecordInfo != null )
		{
			// A failed record stays at the head, so the START posted below picks it again:
			// errorCount goes 0 to 1, then 1 to 2, and at 3 the record is removed and the next one
			// becomes head.
			mCurRecordInfo.errorCount++;
			if(mCurRecordInfo.errorCount>=3){
				removeRecordInfo(mCurRecordInfo);
			}
		}

		mCurRecordInfo = null;
		mHandler.sendEmptyMessage(MSG_TASK_START);
	}
	
	private void onMsgAdd(LocalHandler.RecordInfo info) {
		if(info!=null){
			mRecordInfoList.add(info);
			mHandler.sendEmptyMessage(MSG_TASK_START);
		}
	}
	
	/**
	 * Does nothing while a record is current. A head whose isOffline is false becomes current
	 * without a send call, so it is released only when onSendRecordResult is called.
	 */
	private void onMsgStart() {
		if ( mCurRecordInfo == null) {
			mCurRecordInfo = getTopRecordInfo();
			if(mCurRecordInfo!=null && mCurRecordInfo.isOffline){
				PalmPlayOfflineNetworkClient.RecordFinishDownload(mContext, "DownloadInstallRecordTask.install.record", mCurRecordInfo.downloadID,mCurRecordInfo.isGroup);
			}
		}
	}
	
	public void addRecordInfo(String downloadID, boolean isInstall, int status,int continueDownCount){
		addRecordInfo(downloadID, isInstall, status, continueDownCount,false,false);
	}
	
	public void addRecordInfo(String downloadID, boolean isInstall, int status,int continueDownCount,boolean isOffLine,boolean isGroup){
		Log.v("TELNOVEL_DEBUG", "addRecordInfo:" +downloadID);
		if (downloadID != null){
			Message msg = new Message();
			msg.what = MSG_TASK_ADD;
			Bundle bundle = new Bundle();
			bundle.putString(KEY_ID, downloadID);
			bundle.putBoolean(KEY_INSTALL, isInstall);
			bundle.putInt(KEY_STATUS, status);
			bundle.putInt(KEY_COUNT, continueDownCount);
			bundle.putBoolean(KEY_ISOFFLINE, isOffLine);
			bundle.putBoolean(KEY_ISGROUP, isGroup);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Queues the downloaded entry for the package as an install record with status 0, count 0 and
	 * isOffline false; unknown packages and entries without an ID are skipped.
	 */
	public void addInstallRecordInfo( String packageName){
		Log.v("TELNOVEL_DEBUG", "addInstallRecordInfo:" + packageName);
		if(packageName!=null){
			FileDownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadedInfobyPackageName(packageName);
			if(downloadInfo!=null && downloadInfo.downloadID!=null){
				Message msg = new Message();
				msg.what = MSG_TASK_ADD;
				Bundle bundle = new Bundle();
				bundle.putString(KEY_ID, downloadInfo.downloadID);
				bundle.putBoolean(KEY_INSTALL, true);
				bundle.putInt(KEY_STATUS, 0);
				bundle.putInt(KEY_COUNT, 0);
				bundle.putBoolean(KEY_ISOFFLINE, false);
				bundle.putBoolean(KEY_ISGROUP, false);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
		
	}
	
	/**
	 * Posts the outcome of the current send, so it is handled on the handler thread rather than
	 * the caller's.
	 */
	public void onSendRecordResult(boolean isSuccess){
		if(isSuccess){
			mHandler.sendEmptyMessage(MSG_TASK_SUCCESS);
		}else{
			mHandler.sendEmptyMessage(MSG_TASK_FAILED);
		}
	}
}
