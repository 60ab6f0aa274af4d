/*
 * Routes a tap on an item's download button according to its observerStatus. Statuses 0 and 5
 * start a download after checks for free space, connectivity, Wi-Fi, login and payment. Status 6
 * launches an installed app. Status 4 either installs a downloaded APK or opens the downloaded
 * image, audio, video or e-book. Each open helper resolves the path through FilePathManager, does
 * nothing if the path is null or the file is missing, and otherwise fires an Intent. Some helpers
 * use the application context with FLAG_ACTIVITY_NEW_TASK, and others use the caller's context.
 */
package com.telnovel.palmchat.palmplay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.accountcenter.offline.OfflineDownloadLoginListener;
import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayOfflineLoginUtil;
import com.telnovel.palmchat.palmplay.activity.EBookReadActivity;
import com.telnovel.palmchat.palmplay.activity.PalmPlayVideoPlayActivity;
import com.telnovel.palmchat.palmplay.activity.PalmPlayWifiOnlyTipsActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PayToDownloadActivity;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.manager.ExternalStorageStateManager;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayNetworkDownloadStateManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayWifiManager;
import com.telnovel.palmchat.palmplay.model.CommonInfo;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.model.MultiInfo;
import com.telnovel.palmchat.palmplay.receiver.NetStateReceiver;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.example.palmplay4palmchatlib.R;
import com.google.gson.Gson;

import java.io.File;

/**
 * 
 * 
 * Palmplay Download Tools class, provide the app start download function. 
 * 
 */
public class DownloadDecorator {
	
	/**
	 * This overload has no music player; the next one defaults hasPay to false.
	 */
	public static void startDownloading(View downloadView, CommonInfo fileInfo, String fromPage){
		startDownloading(downloadView, fileInfo, fromPage, null);
	}
	
	public static void startDownloading(View downloadView, CommonInfo fileInfo, String fromPage, PalmPlayMusicPlayerUtil mMusicPlayerUtil) {
		startDownloading(downloadView, fileInfo, fromPage, false, mMusicPlayerUtil);
	}
	
	public static void startDownloading(View downloadView, CommonInfo fileInfo, String fromPage, boolean hasPay, PalmPlayMusicPlayerUtil mMusicPlayerUtil) {	
		// A null item or a null source page makes the whole call a no-op.
		if(fileInfo != null && fromPage != null) {
			if (fileInfo.observerStatus == 0
					|| fileInfo.observerStatus == 5) {
				FileDownloadInfo DownloadingItem = DownloadManager.getInstance().getDownloadingInfo(fileInfo.itemID);
				// An item already in the downloading list is ignored silently, so repeated taps do
				// not queue duplicates.
				if (DownloadingItem == null){
					
					File extInternal = Environment.getExternalStorageDirectory();
					StatFs statFs = new StatFs(extInternal.getAbsolutePath());					
					// Free space on the external storage root is compared with the item size. For
					// example, 50 free against a size of 80 shows the not-enough-space toast and
					// stops.
					long avaialableSpace = ExternalStorageStateManager.getAvailableInternalMemorySize(statFs);
					
					if (avaialableSpace < fileInfo.size) {					
						ToastManager.getInstance().showS(PalmchatApp.getApplication(), R.string.tips_not_enough_disk_space);
					}
					else if (!PalmPlayWifiManager.netWorkIsConnected()) {				
						ToastManager.getInstance().showS(PalmchatApp.getApplication(), com.fennolix.gphone.R.string.network_unavailable);
					}
					else if (!PalmPlayWifiManager.checkWifiIsAvailable()){
						FileDownloadInfo info = new FileDownloadInfo(fileInfo);
						info.fromPage = fromPage;
						Intent intent = new Intent(downloadView.getContext(), PalmPlayWifiOnlyTipsActivity.class);
						
						Gson gson = new Gson();
						String infoBuffer = gson.toJson(info, FileDownloadInfo.class);			
						intent.putExtra("data", infoBuffer);
						downloadView.getContext().startActivity(intent);
					}
					else {
						// When the network is not GPRS, any earlier consent to download over
						// mobile data is reset to false.
						if(!NetStateReceiver.isGPRSNetwork(PalmchatApp.getApplication())) {
							PalmPlayNetworkDownloadStateManager.getInstance().setIsAgreeGPRSDownload(false);
						}
						// getCoin(true) lets hotspot mode treat the item as free. The parsed price
						// decides both the login gate and the payment gate below.
						int payCoin = PalmPlayCommonUtils.parseCoinInt(fileInfo.getCoin(true));
						// A priced item with no logged-in user triggers a login request and does
						// not start the download in this call.
						if(!PhoneDeviceInfo.isLogin() && payCoin > 0) {
							Activity mActivity = null;
							if (downloadView.getContext() instanceof Activity) {
								mActivity = (Activity) downloadView.getContext();
							}
							
							PalmPlayOfflineLoginUtil.requestLogin(PalmchatApp.getApplication(), new OfflineDownloadLoginListener(mActivity));
						} else {
							// The pay screen opens only if payment has not been made, the price is
							// positive and the status is not 5. Status 5 skips straight to
							// enqueueing.
							if(!hasPay && payCoin > 0 && fileInfo.observerStatus != 5) {
								Context context = downloadView.getContext();
								
								Intent intent = new Intent(context, PayToDownloadActivity.class);
								// Starting an activity from a non-Activity context requires a new
								// task, so the flag is added only in that case.
								if (!(context instanceof Activity)) {
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}
								
								Gson gson = new Gson();
								String commonInfoStr = gson.toJson(fileInfo, CommonInfo.class);			
								intent.putExtra("CommonInfoStr", commonInfoStr);
								intent.putExtra("FromPage", fromPage);
								// itemType stays empty unless the item is a MultiInfo.
								String itemType = "";
								
								if(fileInfo instanceof MultiInfo) {
									itemType = ((MultiInfo)fileInfo).itemType;
								}
								
								intent.putExtra("itemType", itemType);
								context.startActivity(intent);
							} else {
								// Free items, and items already paid for, are enqueued with their
								// source page and a downloading toast is shown.
								FileDownloadInfo loadingInfo = new FileDownloadInfo(fileInfo);
								loadingInfo.fromPage = fromPage;
								DownloadManager.getInstance().addDownloadingInfo(loadingInfo);

								ToastManager.getInstance().showS(PalmchatApp.getApplication(), R.string.tips_downloading);
							}
						}
					}										
				}
			} else if ((PalmPlayDetailType.isApp(fileInfo.detailType)) && fileInfo.observerStatus == 6) {
				// The app checks for status 6 (launch) and status 4 (install) come before the
				// generic status-4 branch, so apps never reach the file-opening code below.
				launchApp(fileInfo.packageName, fileInfo.name);
			}
			else if ((PalmPlayDetailType.isApp(fileInfo.detailType)) && fileInfo.observerStatus == 4) {
				//try to install app
				installAppResource(fileInfo.packageName);
			}
			else if (fileInfo.observerStatus == 4) {
				//try to open non app resource
				FileDownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadedInfo(fileInfo.itemID);
				// The downloaded record is looked up by itemID and may be null; each helper checks
				// for that. detailType 1 opens an image, 2 audio, 3 video, 11 an e-book, and 8
				// opens audio only for a MultiInfo with subType 2. Any other type does nothing.
				if (fileInfo.detailType == 1) {
					openImageResource(downloadInfo);
				}
				else if (fileInfo.detailType == 2) {
					openMusicResource(downloadView.getContext(), downloadInfo, mMusicPlayerUtil);
				}			
				else if (fileInfo.detailType == 3) {
					if(mMusicPlayerUtil != null) {
						// The in-app player is stopped before a video opens, so the two do not
						// play at once.
						mMusicPlayerUtil.stopMusicTrack();
					}
					openVideoResource(downloadView.getContext(), downloadInfo);
				} else if (fileInfo.detailType == 11) {
					openEBookFile(downloadView.getContext(), downloadInfo);
				} else if (fileInfo.detailType == 8) {
					if(downloadInfo != null) {
						if(fileInfo instanceof MultiInfo) {
							if(((MultiInfo)fileInfo).getSubType() == 2) {
								openMusicResource(downloadView.getContext(), downloadInfo, mMusicPlayerUtil);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * The image viewer is started from the application context, which is why openImageFile adds
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void openImageResource(FileDownloadInfo info) {
		if(info != null) {
			String filePath = FilePathManager.getDownloadedFilePath(info);
			
			openImageFile(filePath);
		}
	}
	
	public static void openImageFile(String filePath) {
		if(filePath != null){
			File file =new File(filePath);
		
			if( file != null && file.exists()) {
				Intent intent =new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri =Uri.fromFile(file);
				intent.setDataAndType(uri,"image/*");
				PalmchatApp.getApplication().startActivity(intent);
			}
		} 
	}
	
	public static void openMusicResource(Context context, FileDownloadInfo info, PalmPlayMusicPlayerUtil mMusicPlayerUtil) {
		if(info != null) {
			String filePath = FilePathManager.getDownloadedFilePath(info);
			
			openMusicFile(context, filePath, mMusicPlayerUtil);
		}
	}
	
	/**
	 * Unlike the image path, audio is started with the caller's context, and no new-task flag is
	 * added.
	 */
	public static void openMusicFile(Context context, String filePath, PalmPlayMusicPlayerUtil mMusicPlayerUtil) {
		if(filePath != null){
			File audioFile = new File(filePath);
		
			if( audioFile != null && audioFile.exists()) {
				// Stopping the in-app track first keeps it from playing alongside the external
				// audio player.
				if(mMusicPlayerUtil != null) {
					mMusicPlayerUtil.stopMusicTrack();
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri =Uri.fromFile(audioFile);
				intent.setDataAndType(uri, "audio/mp3");
				context.startActivity(intent);
			}
		} 
	}
	
	public static void openVideoResource(Context context, FileDownloadInfo info) {
		if(info != null) {
			String filePath = FilePathManager.getDownloadedFilePath(info);
			
			openVideoFile(context, filePath);
		}
	}
	
	public static void openVideoFile(Context context, String filePath) {
		if(filePath != null){
			File file =new File(filePath);
		
			if( file != null && file.exists()) {
				// Video opens in the app's own player, which receives the local path under
				// "VideoUrl".
				Intent intent = new Intent(context, PalmPlayVideoPlayActivity.class);
				intent.putExtra("VideoUrl", filePath);
				context.startActivity(intent);
			}
		} 
	}
	
	public static void openEBookFile(Context context, FileDownloadInfo info){
		if(info != null) {
			String filePath = FilePathManager.getDownloadedFilePath(info);

			// The reader gets the name and itemID from the download record along with the resolved
			// path.
			openEBookFile(context, filePath, info.name, info.itemID);
		}
	}
	
	public static void openEBookFile(Context context, String filePath, String name, String itemID) {
		if(filePath != null){
			File file =new File(filePath);
		
			if( file != null && file.exists()) {
				Intent intent = new Intent(context, EBookReadActivity.class);
				intent.putExtra("EBookFilePath", filePath);
				intent.putExtra("EBookName", name);
				intent.putExtra("EBookItemID", itemID);
				context.startActivity(intent);
			    
			}
		} 
	}
	
	public static void installAppResource(String packageName) {
		// The downloaded record is found by package name instead of itemID.
		FileDownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadedInfobyPackageName(packageName);
		
		installAppDownloaded(downloadInfo);
	}
	
	public static void installAppDownloaded(FileDownloadInfo info) {
		String filePath = FilePathManager.getDownloadedFilePath(info);
		
		installAppFile(filePath);
	}
	
	/**
	 * A null path or a missing file does nothing. Otherwise the file is offered to the system
	 * installer under the APK MIME type.
	 */
	public static void installAppFile(String filePath) {		
		if(filePath != null){
			File file = new File(filePath);
			
			if(file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);				
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
				PalmchatApp.getApplication().startActivity(intent);
			}
		}
	}
	
	public static void launchApp(String packageName, String appName) {
		// An empty package name makes this a no-op.
		if(TextUtils.isEmpty(packageName)) {
		} else {
			String myPackageName = null;
			
			// If the app context cannot give its package name, PhoneDeviceInfo provides it
			// instead.
			try{
				myPackageName = PalmchatApp.getApplication().getPackageName();			
			} catch(Exception e) {
				myPackageName = PhoneDeviceInfo.getaMyPackageName();
			}
			
			// Launching this app's own package sends a restart broadcast instead of a launch
			// intent.
			if(!TextUtils.isEmpty(myPackageName) && packageName.equals(myPackageName)) {  //Palmplay self
				NetStateReceiver.sendBroadcastRestart();
			} else {
				try{
					PackageManager manager = PalmchatApp.getApplication().getPackageManager();
					Intent intent = manager.getLaunchIntentForPackage(packageName);  
					
					if(intent != null) {	
						// The running-in-background flag is recorded before the other app comes to
						// the front.
						SharePreferenceUtils.getInstance(PalmchatApp.getApplication()).setRunningBackground(true);
						PalmchatApp.getApplication().startActivity(intent);
					} 
					else {  //can not find the launch app
						
						// If no launch intent exists, "{$targetName}" in the template is replaced
						// with appName and shown as a toast. A null appName gives no message.
						if(appName != null) {
							String template = PalmchatApp.getApplication().getResources().getString(R.string.unable_launch);
							String tip = PalmPlayCommonUtils.replace(template, "{$targetName}", appName);
							ToastManager.getInstance().showS(PalmchatApp.getApplication(), tip);
						}
					}
				}
				catch(Exception e) {
					// Failures are only printed; the caller gets no signal.
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void uninstallApp(String packageName) {
		if(!TextUtils.isEmpty(packageName)) {
			try {
				// The "package:" URI with ACTION_DELETE asks the system to show its uninstall
				// prompt for that package.
				Uri packageURI = Uri.parse("package:" + packageName);
				Intent uninstallIntent = new Intent( Intent.ACTION_DELETE, packageURI);
				if(uninstallIntent != null) {
					uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PalmchatApp.getApplication().startActivity(uninstallIntent); 
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
