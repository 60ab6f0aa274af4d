/*
 * Runs the native HTTP side of app downloads as an Android service. Intent actions become native
 * requests: pre-download info, file fetch, cancel, finish reports, batch submit and reset. Native
 * callbacks become Message objects sent through DownloadHandler's handler, and those arrive back
 * at the DownloadHandleMessage callback registered here, which forwards each to DownloadManager.
 * mDownloadHttpHandle holds the running file request and is checked against callback handles, so
 * events from an older request are ignored. For one item the flow is pre-info request, then
 * MSG_GET_FILE, then the file request, then MSG_COMPLETED or MSG_FAILED.
 */
package com.telnovel.palmchat.palmplay.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.manager.ExternalStorageStateManager;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayWifiManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.network.AsyncHttpTask;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.util.ToastManager;
import com.core.AfPalmchat;
import com.core.listener.AfHttpProgressListener;
import com.core.listener.AfHttpResultListener;
import com.core.listener.AfHttpSysListener;
import com.example.palmplay4palmchatlib.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.regex.Pattern;

public class DownloadService extends Service implements AfHttpProgressListener, AfHttpResultListener, AfHttpSysListener{
	
	private static String TAG = "DownloadService";
	
	public static final int MSG_PROGRESS = 0;//下载中
	public static final int MSG_FAILED = 1;//失败
    public static final int MSG_START = 2;//开始下载
    public static final int MSG_COMPLETED = 3;//下载成功
    public static final int MSG_CANCEL = 4;//取消下载
    public static final int MSG_PAUSE = 5;//暂停下载
    public static final int MSG_RESUME = 6;//恢复下载
	public static final int MSG_ADD_INFO = 7; //添加下载信息
	public static final int MSG_GET_PRE_INFO = 8;//获取pre info
	public static final int MSG_GET_FILE = 9;//download file
	
    /**
     * Zero means no file request is in flight; a 242 result clears it unless the result is 4097,
     * and a confirmed cancel or a reset also clears it.
     */
    private int mDownloadHttpHandle = 0;//下载http 句柄
    private int mGetPreInfoHttpHandle;//get pre info 句柄
    /**
     * Item ID from the last cancel intent, read when the native cancel callback arrives so that
     * the item is paused only if it is still the current download.
     */
    private String mCancelNativeItemID;
    
	/*==============================Statu manager======================================================*/
	private DownloadHandler.DownloadHandleMessage mDownloadHandleMessage = new DownloadHandler.DownloadHandleMessage(){
		
		@Override
		public void downloadHandleMessage(Object... param) {
			// Anything whose first argument is not a Message is ignored.
			if(null != param && param.length > 0 && null != param[0] &&  param[0] instanceof Message){
				Message msg_rev = (Message)param[0];
				switch (msg_rev.what) {
				case DownloadService.MSG_CANCEL:
					PalmchatLogUtils.v(TAG, "MSG_CANCEL");
					String mItemID_cancel = (String) msg_rev.obj;
					DownloadManager.getInstance().onDownloadingCancel(mItemID_cancel);
					break;
				case DownloadService.MSG_PAUSE:
					PalmchatLogUtils.v(TAG, "MSG_PAUSE");
					String mItemID_pause = (String) msg_rev.obj;
					DownloadManager.getInstance().onDownloadingPause(mItemID_pause);
					break;
				case DownloadService.MSG_RESUME:
					PalmchatLogUtils.v(TAG, "MSG_RESUME");
					String mItemID_resume = (String) msg_rev.obj;
					DownloadManager.getInstance().onDownloadingResume(mItemID_resume);
					break;
				case DownloadService.MSG_START:
					// With wifi-only downloading on and no wifi, MSG_START is dropped and nothing
					// starts.
					if(PhoneDeviceInfo.isWifiDownloadOnly()){
						if (PalmPlayWifiManager.checkWifiIsAvailable()) {
							DownloadManager.getInstance().onDownloadingStart();
						}
					}else {
						DownloadManager.getInstance().onDownloadingStart();
					}
					break;
				case DownloadService.MSG_COMPLETED:
					String itemID_complete = (String)msg_rev.obj;
					DownloadManager.getInstance().onDownloadingCompleted(itemID_complete);
					PalmchatLogUtils.v(TAG, "DOWNLOAD_SUCCESS");
					break;
				case DownloadService.MSG_FAILED:
					int retryFaile = msg_rev.arg1;
					String itemIDFaile = (String)msg_rev.obj;
					// Only arg1 == 1 gives true; AfOnResult sets arg1 to 1 just for result -300,
					// so every other failure passes false.
					boolean failure = retryFaile!=1?false:true;
					DownloadManager.getInstance().onDownloadingFailed(itemIDFaile,failure);
					PalmchatLogUtils.v(TAG, "DOWNLOAD_FAILED:");
					break;
				case DownloadService.MSG_PROGRESS:
					int progress = msg_rev.arg1;//downloaded size
					int totalSize = msg_rev.arg2;//total size
					// The speed put in msg.obj by AfOnProgress is not read; it is fetched again
					// here.
					int speed = (int) PalmPlayWifiManager.getNetSpeed();//Net speed
					DownloadManager.getInstance().onDownloadingProgress(progress, totalSize, speed);
					break;
				case DownloadService.MSG_GET_FILE:
					DownloadManager.getInstance().onDownloadingGetFile();
					break;
				case DownloadService.MSG_GET_PRE_INFO:
					DownloadManager.getInstance().onDownloadingGetPreInfo();
					break;
				default:
					break;
				}
			}

		}
	};

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Binds the handler's message callback to this service so messages sent from the native
		// callbacks reach DownloadManager.
		DownloadHandler.getInstance().setDownloadHandleMessage(mDownloadHandleMessage);
		
		PalmchatApp.getApplication().mAfCorePalmchat.AfAddHttpSysListener(this);
		EventBus.getDefault().register(this);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Set again on each start command so the handler's callback refers to this running
		// instance before any action is handled.
		DownloadHandler.getInstance().setDownloadHandleMessage(mDownloadHandleMessage);

		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("action.downloadservice.get.preinfo")) {
					FileDownloadInfo fileDownloadInfo = DownloadManager.getInstance().getCurrFileDownloadInfo();
					if (fileDownloadInfo != null) {
						// AfOnResult casts user_data to the item ID for type 236, so the answer
						// can be matched against the current download.
						mGetPreInfoHttpHandle = PalmchatApp.getApplication().mAfCorePalmchat.AfCoreHttpPalmplayPreDownload(
								fileDownloadInfo.itemID, fileDownloadInfo.fromPage, PhoneDeviceInfo.getBrand(),
								fileDownloadInfo.itemID, this);
					}
				} else if (action.equals("action.downloadservice.get.file")) {
					FileDownloadInfo fileDownloadInfo = DownloadManager.getInstance().getCurrFileDownloadInfo();
					if (fileDownloadInfo != null) {
						String downloadTempPath = FilePathManager.getDownloadingTempFilePath(fileDownloadInfo);
						// The service is both progress and result listener, so AfOnProgress and
						// the 242 branch of AfOnResult receive this request's events.
						mDownloadHttpHandle = PalmchatApp.getApplication().mAfCorePalmchat.AfCoreHttpPalmplayFileDownload(downloadTempPath, fileDownloadInfo.downloadUrl,
								fileDownloadInfo.itemID, this, this);
					}
				} else if (action.equals("action.downloadservice.http.cancel")) {
					mCancelNativeItemID = intent.getStringExtra("CANCEL_ITEMID");
					// With no file request running there is no native cancel to wait for, so the
					// item is paused at once; otherwise the pause waits for message 1295 in
					// AfHttpSysMsgProc.
					if (mDownloadHttpHandle != 0) {
						PalmchatApp.getApplication().mAfCorePalmchat.AfHttpPalmplayCancelFileDownload(mDownloadHttpHandle);
					} else {
						DownloadManager.getInstance().onDownloadingPause(mCancelNativeItemID);
					}
				} else if (action.equals("action.downloadservice.Finish.download")) {
					RecordInfoManager.DownloadRecordInfo downloadRecordInfo = (RecordInfoManager.DownloadRecordInfo) intent.getParcelableExtra("download_record_info");
					if (downloadRecordInfo != null) {
						// The record is passed along so a failed report (type 237, nonzero result)
						// can be stored for a later batch submission.
						PalmchatApp.getApplication().mAfCorePalmchat.AfCoreHttpPalmplayFinishDownload(downloadRecordInfo.downloadID, String.valueOf(downloadRecordInfo.status),
								String.valueOf(downloadRecordInfo.continueDownCount), PhoneDeviceInfo.getBrand(), downloadRecordInfo, this);
					}
				} else if (action.equals("action.downloadservice.finish.setup.batch")) {
					String finishDownloadBatchStr = RecordInfoManager.getInstance().getFinishBatchDataSubmitStr();
					String setupBatchStr = RecordInfoManager.getInstance().getSetupBatchDataSubmitStr();
					// Skipped when neither batch string exists.
					if (finishDownloadBatchStr != null || setupBatchStr != null) {
						PalmchatApp.getApplication().mAfCorePalmchat.AfCoreHttpPalmplayFinishSetupBatch(
								finishDownloadBatchStr,
								setupBatchStr,
								PhoneDeviceInfo.getBrand(), null, this);
					}
				}else if(action.equals("action.downloadservice.reset.download.info")){
					// Pending async tasks and the native file request are cancelled before both
					// manager singletons are rebuilt; zeroing the handle makes late progress or
					// cancel callbacks of the old request fail the handle check.
					AsyncHttpTask.cancel(PalmchatApp.getApplication());
					if (mDownloadHttpHandle != 0) {
						PalmchatApp.getApplication().mAfCorePalmchat.AfHttpPalmplayCancelFileDownload(mDownloadHttpHandle);
						mDownloadHttpHandle = 0;
					}
					DownloadStatusManager.newInstance(PalmchatApp.getApplication());
					DownloadManager.newInstance(PalmchatApp.getApplication());
					// After the rebuild, downloading restarts and the load.db.finish event is
					// posted for listeners.
					DownloadManager.getInstance().networkConnectedStartdownload();
					EventMainThreadEntity mEventMainThreadEntity = new EventMainThreadEntity();
					mEventMainThreadEntity.setAction("DownloaderService.action.load.db.finish");
					EventBus.getDefault().post(mEventMainThreadEntity);
				}
			}
		}
		
		// Returns the Service default start mode.
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onDestroy() {
		// Undoes both registrations made in onCreate.
		EventBus.getDefault().unregister(this);
		PalmchatApp.getApplication().mAfCorePalmchat.AfRemoveHttpSysListener(this);
		super.onDestroy();
	}
	
	/**
	 * 判断服务是否开启
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Every running service is scanned for this class name; a null or empty list gives false.
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null || serviceList.size() == 0) {
			return false;
		}
		int count = serviceList.size();
		for (int i = 0; i < count; i++) {
			if (serviceList.get(i).service.getClassName().equals(DownloadService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the "DownloaderService.pre.info" action is handled. On success the file step is queued
	 * and a low-space toast may follow, but the download goes on. On failure the matching current
	 * item is paused, marked as a wifi-lost pause unless its status is 3.
	 */
	public void onEventMainThread(EventMainThreadEntity eventMainThreadEntity){
		if (eventMainThreadEntity.getAction().equals("DownloaderService.pre.info")) {
			String itemId = eventMainThreadEntity.getString("itemID");
			PalmchatLogUtils.v("TELNOVEL", "PreInfoHttpRequestListener");
			FileDownloadInfo fileDownloadInfo = DownloadManager.getInstance().getCurrFileDownloadInfo();
			if (eventMainThreadEntity.isSuccess) {
				DownloadHandler.getInstance().getHandler().sendEmptyMessage(MSG_GET_FILE);
				StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
				long internalMemorySize = ExternalStorageStateManager.getAvailableInternalMemorySize(statFs);
				// Example: a sourceSize of 50,000,000 with 20,000,000 bytes available shows the
				// toast.
				if (fileDownloadInfo != null && internalMemorySize < fileDownloadInfo.sourceSize) {
					ToastManager.getInstance().showS(DownloadService.this, R.string.tips_not_enough_disk_space);
				}
			} else {
				if (fileDownloadInfo != null) {
					if (itemId != null && itemId.equals(fileDownloadInfo.itemID)) {
						if (3 != fileDownloadInfo.downloadStatus) {
							fileDownloadInfo.isWifiLostPause = true;
						}
						DownloadManager.getInstance().pauseDownload(itemId);
					}
				}
			}
		}
	}

	/**
	 * Dispatches on nType: 236 pre-download, 237 finish report, 241 batch submit, 242 file
	 * download, as the inline comments mark.
	 */
	@Override
	public void AfOnResult(int handle, int nType, int result, int http_code,
			Object result_buffer, Object user_data) {
		if (nType == 236){//pre-download response
		    FileDownloadInfo fileInfo = DownloadManager.getInstance().getCurrFileDownloadInfo();
			FileDownloadInfo returnFileInfo = null;
			String itemId = (String) user_data;
			if (0 == result){
				String sResult = (String) result_buffer;
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				try {
					JsonObject predownloadJsonObject = (JsonObject) parser.parse(sResult);
					// A JSON body with a "code" key, like a parse exception, leaves returnFileInfo
					// null and falls to the pause branch below.
					boolean ret = predownloadJsonObject.has("code");
					if (!ret) {
						returnFileInfo = (FileDownloadInfo) gson.fromJson(predownloadJsonObject,
								FileDownloadInfo.class);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                
			}
			if (returnFileInfo != null){
				//处理原始文件名中的非法字符
				Pattern CRLF = Pattern.compile("[\\\\/:*?\"<>|]");
				
				//替换
				if (returnFileInfo.name != null ) {
					returnFileInfo.name = CRLF.matcher(returnFileInfo.name).replaceAll(" ");
				}
								
				// An answer for the current item stores the info, replacing the server's itemID
				// with the requested one, and moves on to the file fetch.
				if (fileInfo != null && itemId != null && itemId.equals(fileInfo.itemID)){
					returnFileInfo.itemID = itemId;
					DownloadManager.getInstance().setPreDownloadingInfo(returnFileInfo);
					DownloadHandler.getInstance().getHandler().sendEmptyMessage(MSG_GET_FILE);
					StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
					long internalMemorySize = ExternalStorageStateManager.getAvailableInternalMemorySize(statFs);
					if (fileInfo != null && internalMemorySize < fileInfo.sourceSize) {
						ToastManager.getInstance().showS(DownloadService.this, R.string.tips_not_enough_disk_space);
					}
				} else {
					// An answer for another item only fills its info while that item still has no
					// download URL.
					FileDownloadInfo curFileInfo = DownloadManager.getInstance().getDownloadingInfo(itemId);
					if (curFileInfo != null && curFileInfo.downloadUrl == null)	{
						returnFileInfo.itemID = itemId;
						DownloadManager.getInstance().setPreDownloadingInfo(returnFileInfo);
					}
				}
			} else {
				// Without valid info the item is paused even when there is no current download;
				// the flag marks it for resuming later unless its status is 3.
				if (fileInfo != null) {
					if (3 != fileInfo.downloadStatus) {
						fileInfo.isWifiLostPause = true;
					}
				}
				DownloadManager.getInstance().pauseDownload(itemId);
			}
		} else if(nType == 237){//finish-download response
			RecordInfoManager.DownloadRecordInfo downloadRecordInfo = (RecordInfoManager.DownloadRecordInfo) user_data;
			// A nonzero result keeps the record so the batch action can send it later.
			if (result != 0) {
				//记录
				if (downloadRecordInfo != null) {
					RecordInfoManager.getInstance().addDownloadRecordInfo(downloadRecordInfo);
				}
			}
		} else if(nType == 241){//finish/setup batch response
			// Stored records are cleared only after a successful batch submission.
			if (result == 0) {
				RecordInfoManager.getInstance().clearOldRecord();
			}
		}else if (nType == 242) {//file download response
			// A result of 4097 leaves the handle set, so that request's later events still pass
			// the handle checks.
			if (4097 != result)
				mDownloadHttpHandle = 0;

			String itemId = (String) user_data;
			if (null != itemId) {
				Message msg = new Message();
				// Success bumps the item's download count and sends MSG_COMPLETED; any other
				// result sends MSG_FAILED.
				if (0 == result){
					msg.what = DownloadService.MSG_COMPLETED;
					DownloadManager.getInstance().incDownloadCount(itemId);
				}else{
					msg.what = DownloadService.MSG_FAILED;
					if (-300 == result) {
						msg.arg1 = 1;
					}
				}
				msg.obj = itemId;
				DownloadHandler.getInstance().getHandler().sendMessage(msg);
			}
		}
	}
	
	/*======================================AfHttpProgress===============================================*/
	@Override
	public void AfOnProgress(int handle, int nType, final int result, Object user_data) 	{
		String itemId = (String) user_data;
		FileDownloadInfo fileInfo = DownloadManager.getInstance().getCurrFileDownloadInfo();
		// Progress is forwarded only for the running request handle and only while the reported
		// item is the current download.
		if (mDownloadHttpHandle == handle && fileInfo != null && itemId != null
				&&fileInfo.itemID != null && fileInfo.itemID.equals(itemId) ){
			Message msg = new Message();
			msg.what = DownloadService.MSG_PROGRESS;
			// result is a percentage of sourceSize: with sourceSize 2,000,000 and result 45, arg1
			// is 900,000.
			msg.arg1 = (int) (fileInfo.sourceSize * result / 100);
			msg.arg2 = (int) fileInfo.sourceSize;
			msg.obj = (int) PalmPlayWifiManager.getNetSpeed();
			DownloadHandler.getInstance().getHandler().sendMessage(msg);
		}
	}

	@Override
	public boolean AfHttpSysMsgProc(int msg, Object p1, int p2) {
		// Only a cancel for the running request is acted on; a stale handle leaves
		// mDownloadHttpHandle unchanged.
		if (msg == 1295){//file download canceled
			PalmchatLogUtils.println("Download http canceled!!!!!!!!!!!!");
			if (mDownloadHttpHandle == p2) {
				FileDownloadInfo fileInfo = DownloadManager.getInstance().getCurrFileDownloadInfo();
				if (mCancelNativeItemID != null && fileInfo != null
						&& fileInfo.itemID != null && mCancelNativeItemID.equals(fileInfo.itemID)) {
					DownloadManager.getInstance().onDownloadingPause(mCancelNativeItemID);
				}
				mDownloadHttpHandle = 0;
			}
		}
		// Returns false whether or not the message was handled.
		return false;
	}

}
