/*
 * Collects download-finish and install records in two in-memory batches and saves the whole
 * manager as JSON after every add. Once enough time has passed since the last submit, it asks
 * DownloadService to submit them. Each add appends, saves, then runs checkSubmitTime, which starts
 * the service with the batch action when the window has elapsed and either list is non-empty. The
 * submit strings turn each batch into a JSON array. clearOldRecord empties both lists, resets the
 * timer and deletes the file. The singleton reloads saved batches and the last submit time on
 * first access.
 */
package com.telnovel.palmchat.palmplay.download;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.cache.LocalCache;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecordInfoManager implements LocalCache {
	private static RecordInfoManager mInstance;
	/**
	 * 60 * 4 * 1000 = 240000 ms, the minimum gap between batch submits.
	 */
	private static final long SUBMIT_TIME_SPACE = 60 * 4 * 1000;
	public static final int STATUS_DOWNLOAD_SUCCESS = 1;
	public static final int STATUS_DOWNLOAD_CANCEL = 2;

	private List<DownloadRecordInfo> mFinishBatchData = new ArrayList<RecordInfoManager.DownloadRecordInfo>();
	private List<InstallRecordInfo> mSetupBatchData = new ArrayList<RecordInfoManager.InstallRecordInfo>();
	/**
	 * Saved with the batches, so after a reload the window runs from the stored time rather than
	 * from process start.
	 */
	private long mLastSubmitTime = System.currentTimeMillis();
	/**
	 * Zero-length array used only as the monitor for getInstance's double-checked creation.
	 */
	private static byte[] lock = new byte[0];
	private static final String FILE_NAME = ".RecordInfoManager";
	
	public static RecordInfoManager getInstance() {
		if (mInstance == null) 
		{
			synchronized (lock)
			{
				if (mInstance == null) 
				{
					mInstance = new RecordInfoManager();
					// Saved batches are merged in once, when the singleton is first created.
					mInstance.loadFromCache();
				}
			}

		}

		return mInstance;
	}

	private RecordInfoManager() {

	}

	/**
	 * Returns the live lists rather than copies, so caller changes affect what is saved and
	 * submitted.
	 */
	public List<DownloadRecordInfo> getFinishBatchData() {
		return mFinishBatchData;
	}

	public List<InstallRecordInfo> getSetupBatchData() {
		return mSetupBatchData;
	}

	/**
	 * Returns "[]" for an empty batch; otherwise it returns a Gson array of each record's
	 * downloadID, status and continueDownCount.
	 */
	public String getFinishBatchDataSubmitStr() {
		String finishBatchData = "[]";
		Gson gson = new Gson();
		Type downloadtype = new TypeToken<List<DownloadRecordInfo>>() {}.getType();
		if (mFinishBatchData.size() != 0) {
			finishBatchData = gson.toJson(mFinishBatchData, downloadtype);
		}
		return finishBatchData;
	}

	public String getSetupBatchDataSubmitStr() {
		String setupBatchData = "[]";
		Gson gson = new Gson();
		Type downloadtype = new TypeToken<List<InstallRecordInfo>>() {}.getType();
		if (mSetupBatchData.size() != 0) {
			setupBatchData = gson.toJson(mSetupBatchData, downloadtype);
		}
		return setupBatchData;
	}
	
	/**
	 * Sends one record to DownloadService as a Parcelable extra, separate from the batch path.
	 */
	public void uploadFinishDownloadRecord(RecordInfoManager.DownloadRecordInfo downloadRecordInfo)
	{
		Context application = PalmchatApp.getApplication();
		Intent intent = new Intent(application, DownloadService.class);
		intent.putExtra("download_record_info", downloadRecordInfo);
		intent.setAction("action.downloadservice.Finish.download");
		application.startService(intent);
	}

	/**
	 * Saves before checking the time, so the new record is on disk before the service may be
	 * started.
	 */
	public void addDownloadRecordInfo(DownloadRecordInfo downloadRecordInfo) {
		mFinishBatchData.add(downloadRecordInfo);
		saveToCacheFile();
		checkSubmitTime();
		String downloadRecordInfoStr = "";
		if (downloadRecordInfo != null) {
			downloadRecordInfoStr = downloadRecordInfo.toString();
		}
		PalmchatLogUtils.v("TELNOVEL_DEBUG", "RecordInfoManager::addDownloadRecordInfo =>" + downloadRecordInfoStr);
	}

	public void addInstallRecordInfo(InstallRecordInfo installRecordInfo) {
		mSetupBatchData.add(installRecordInfo);
		saveToCacheFile();
		checkSubmitTime();
		String installRecordInfoStr = "";
		if (installRecordInfo != null) {
			installRecordInfoStr = installRecordInfo.toString();
		}
		PalmchatLogUtils.v("TELNOVEL_DEBUG", "RecordInfoManager::addDownloadRecordInfo =>" + installRecordInfoStr);
	}

	public void checkSubmitTime() {
		long currTime = System.currentTimeMillis();
		// Submits when more than 240000 ms have passed, or when the stored time is later than now,
		// as after a clock change. For example, last 1000000 and now 1240001 gives 240001, which
		// passes. mLastSubmitTime is not reset here, so each later add keeps starting the service
		// until clearOldRecord runs.
		if ((currTime - mLastSubmitTime > SUBMIT_TIME_SPACE || mLastSubmitTime > currTime)) 
		{
			if (mFinishBatchData.size() != 0 || mSetupBatchData.size() != 0)
			{
				Context application = PalmchatApp.getApplication();
				Intent intent = new Intent(application, DownloadService.class);
				intent.setAction("action.downloadservice.finish.setup.batch");
				application.startService(intent);
			}

		}
	}
	
	public void saveToCacheFile()
	{
		Gson gson = new Gson();
		// Gson writes the instance fields (both lists and mLastSubmitTime) and skips static fields
		// such as mInstance and lock.
		String msgbuffer = gson.toJson(this, RecordInfoManager.class);
		saveToCache(msgbuffer);
	}


	
	@Override
	public void loadFromCache() {
		String fileName = getFileName();
		if (fileName != null)
		{
			try {
				// A file whose root is not a JSON object fails this cast; the catch below prints
				// it and leaves the lists unchanged.
				JsonObject jsonObject = (JsonObject) FilePathManager.fileToJson(fileName);
				if (jsonObject != null)
				{
					Gson gson = new Gson();
					RecordInfoManager recordInfoManager = gson.fromJson(jsonObject, RecordInfoManager.class);
					if (recordInfoManager != null)
					{
						// Merges into the current lists rather than replacing them.
						mFinishBatchData.addAll(recordInfoManager.mFinishBatchData);
						mSetupBatchData.addAll(recordInfoManager.mSetupBatchData);
						mLastSubmitTime = recordInfoManager.mLastSubmitTime;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public String getFileName() {
		return FILE_NAME;
	}

	@Override
	public void saveToCache(String jsonBuffer) {
		String fileName = getFileName();
		if (fileName != null) {
			FilePathManager.jsonToFile(jsonBuffer, fileName);
		}
	}
	
	/**
	 * Empties both batches and restarts the submit window from now; the saved file is removed
	 * through the application Context's deleteFile.
	 */
	public void clearOldRecord()
	{
		mFinishBatchData.clear();
		mSetupBatchData.clear();
		mLastSubmitTime = System.currentTimeMillis();
		String fileName = getFileName();
		if (fileName != null)
		{
			PalmchatApp.getApplication().deleteFile(fileName);
		}
	}

	/**
	 * Parcelable so it can travel as an Intent extra; writeToParcel and the Parcel constructor
	 * must keep the same field order.
	 */
	public static class DownloadRecordInfo implements Parcelable {
		String downloadID;// : "d8837f51ea91b47e2cbf23ec70343945",
		int status;// 是否安装完成0-不成功 1-成功
		int continueDownCount;// 卸载后的第几次下载

		public DownloadRecordInfo(String downloadID, int status, int continueDownCount) {
			this.downloadID = downloadID;
			this.status = status;
			this.continueDownCount = continueDownCount;
		}

		@Override
		public String toString() {
			return "DownloadRecordInfo [downloadID=" + downloadID + ", status=" + status + ", continueDownCount="
					+ continueDownCount + "]";
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.downloadID);
			dest.writeInt(this.status);
			dest.writeInt(this.continueDownCount);
		}

		public static final Parcelable.Creator<DownloadRecordInfo> CREATOR = new Creator<DownloadRecordInfo>() {

			@Override
			public DownloadRecordInfo createFromParcel(Parcel source) {
				return new DownloadRecordInfo(source);
			}

			@Override
			public DownloadRecordInfo[] newArray(int size) {
				return new DownloadRecordInfo[size];
			}
		};

		public DownloadRecordInfo(Parcel in) {
			this.downloadID = in.readString();
			this.status = in.readInt();
			this.continueDownCount = in.readInt();
		}
	}
	
	public static class InstallRecordInfo implements Parcelable
	{
		String downloadID;// " : "d8837f51ea91b47e2cbf23ec70343945",
		/**
		 * Unlike DownloadRecordInfo, status here is a String, so Gson writes it as a JSON string.
		 */
		String status;// 是否安装完成0-不成功 1-成功

		public InstallRecordInfo(String downloadID, String status) {
			this.downloadID = downloadID;
			this.status = status;
		}

		@Override
		public String toString() {
			return "InstallRecordInfo [downloadID=" + downloadID + ", status=" + status + "]";
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.downloadID);
			dest.writeString(this.status);
		}

		public static final Creator<InstallRecordInfo> CREATOR = new Creator<InstallRecordInfo>() {
			@Override
			public InstallRecordInfo createFromParcel(Parcel source) {
				return new InstallRecordInfo(source);
			}

			@Override
			public InstallRecordInfo[] newArray(int size) {
				return new InstallRecordInfo[size];
			}
		};

		/**
		 * Reads fields in the order writeToParcel wrote them.
		 */
		public InstallRecordInfo(Parcel in) {
			this.downloadID = in.readString();
			this.status = in.readString();
		}
	}

}
