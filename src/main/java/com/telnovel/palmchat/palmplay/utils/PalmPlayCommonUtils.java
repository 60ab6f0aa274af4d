/*
 * Static helpers for the download and app-listing side of the app. They cover placeholder
 * substitution in strings, listing installed non-system apps through the PackageManager,
 * formatting byte counts for display, and media scanning. They also queue an update download and
 * prune the DownloadManager's downloaded and downloading lists when their files are gone from
 * disk. Nothing is kept per instance; each method reaches the application context through
 * PalmchatApp or the DownloadManager singleton, and the size methods share the byte-unit fields.
 */
package com.telnovel.palmchat.palmplay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.ClientVersion;
import com.telnovel.palmchat.palmplay.model.CommonInfo;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.model.InstalledAppInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PalmPlayCommonUtils {
	/**
	 * Placeholder tokens meant to be passed as the target argument of replace, so a template can
	 * carry up to two name/number pairs.
	 */
	public static final String TARGET_NAME="{$targetName}";//string  replacement  key
	public static final String TARGET_NUMBER="{$targetNumber}";//string  replacement  key
	public static final String TARGET_SECOND_NAME="{$target2Name}";//string  replacement  key
	public static final String TARGET_SECOND_NUMBER="{$target2Number}";//string  replacement  key
	
	public static String getLocaleLanguage(){
		// Returns only the language code of the current default locale, such as "en", without the
		// country part.
		String lan = Locale.getDefault().getLanguage();
		return lan;
	}
	
	
	
	
	 public static String replace(String str,String targetName,String targetNumber){
		// Substitution happens only when both the template and the replacement are non-empty;
		// otherwise the input comes back unchanged and a warning is logged.
		if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(targetNumber)){			
			str = str.replace(targetName, targetNumber);
		}else {
			PalmchatLogUtils.w("replace", "CommonUtils  str  "+str+"  targetName  "+targetNumber);
		}
		return str;
	}

	 /**
	  * Binary units: 2^10, 2^20 and 2^30 bytes, used by both size formatters to pick the unit.
	  */
	 private static long KB_SIZE = 1024L;
	 private static long MB_SIZE = 1048576L;
	 private static long GB_SIZE = 1073741824L;

	 /**
   	 * collect package name and version code of all installed non-system apps
   	 */
   	 public static ArrayList<ClientVersion.CheckRequestItem> getCheckRequestItemList() {
		PackageManager pm = PalmchatApp.getApplication().getPackageManager();
		List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
		int packageInfoListlength = packageInfoList.size();
		ArrayList<ClientVersion.CheckRequestItem> installedList = new ArrayList<ClientVersion.CheckRequestItem>();

		for (int i = 0; i < packageInfoListlength; i++) {
			PackageInfo packageInfo = packageInfoList.get(i);
			// A zero result of the mask means the FLAG_SYSTEM bit is not set, so only
			// user-installed apps are reported.
			if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0) {
				ClientVersion.CheckRequestItem tmpInfo = new ClientVersion.CheckRequestItem();
				tmpInfo.packageName = packageInfo.packageName;

				try {
					tmpInfo.version = String.valueOf(packageInfo.versionCode);
				} catch (Exception e) {

					// Fallback version sent when the version code cannot be turned into a string.
					tmpInfo.version = "1";
				}
				installedList.add(tmpInfo);
			}
		}
		 
		return installedList;
   	}
	 
	 
	 /**
	  * list installed non-system apps, optionally without this app
	  */
	 public static ArrayList<InstalledAppInfo> getInstalledPackageList(boolean isWithoutSelf){
		 PackageManager pm = PalmchatApp.getApplication().getPackageManager();
		 List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
		 int packageInfoListlength = packageInfoList.size();
		 ArrayList<InstalledAppInfo> installedAppInfoList = new ArrayList<InstalledAppInfo>();
		 installedAppInfoList.clear();
		 for (int i = 0; i < packageInfoListlength; i++) {
			 PackageInfo packageInfo = packageInfoList.get(i);
			 if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0) { 
				 InstalledAppInfo tmpInfo = new InstalledAppInfo();
				 // The label, name and version are filled before the self check, but a skipped
				 // entry is never added to the list.
				 tmpInfo.appName = packageInfo.applicationInfo.loadLabel(PalmchatApp.getApplication().getPackageManager()).toString();
				 tmpInfo.packageName = packageInfo.packageName;
				 tmpInfo.versionName  = packageInfo.versionName;
				 tmpInfo.versionCode = packageInfo.versionCode;
				 // When isWithoutSelf is true, the entry whose package matches this app's own
				 // package name is left out.
				 if(isWithoutSelf && packageInfo.packageName.equals(PhoneDeviceInfo.getaMyPackageName())){
					 // skip this app
				 }else{

					 try {
						 // Icon loading can run out of memory on large icons; the error is
						 // swallowed and appIcon stays unset, so callers must allow a missing
						 // icon.
						 tmpInfo.appIcon = packageInfo.applicationInfo.loadIcon(pm);
					 } catch (OutOfMemoryError e1) {
						 e1.printStackTrace();
					 }

					 try {
						 // sourceDir is the installed APK's path; its length becomes the reported
						 // size. If the package has vanished since the listing, size and filePath
						 // stay unset.
						 String apkFilePath =pm.getApplicationInfo(packageInfo.packageName, 0).sourceDir;
						 File apkFile = new File(apkFilePath); 
						 if (apkFile != null) {
							 long size = apkFile.length();
							 tmpInfo.size = size;

						 }
						 tmpInfo.filePath = apkFilePath;
					 } catch (PackageManager.NameNotFoundException e) {
						 e.printStackTrace();
					 }

					 installedAppInfoList.add(tmpInfo);
				 }
			 }
		 } 
		 return installedAppInfoList;
	 }
	 
	 /**
	  * get one short video pixel type
	  * @param isHK
	  * @return  MD if isHK is false, otherwise HK
	  */
	 public static String getVideoPixelType(boolean isHK){
		 String pixelType ;
		 if(!isHK){
			 pixelType = "MD";
		 }else{
			 pixelType = "HK";
		 }
		 return pixelType;
	 } 
	 
	 public static void scanDownloadedFileDir(String dir){
		 Context context = PalmchatApp.getApplication();
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			 MediaScannerConnection.scanFile(context, new String[] {dir}, null, null);
		 }else{
			 context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + dir)));

		 }

	 }
	 
	 

	 public static int  getDefaultIconRes(){
		 return 0;
	 }

	 /**
	  * Wraps the update description in a CommonInfo, marks its download as coming from the
	  * "Update" page, and hands it to the DownloadManager singleton to queue.
	  */
	 public static void updateNewVersion(ClientVersion.UpdateItem updateInfo){
		 CommonInfo itemInfo = new CommonInfo();
		 itemInfo.itemID = updateInfo.itemID;
		 itemInfo.observerStatus = 0;
		 itemInfo.detailType = 6;
		 itemInfo.iconUrl = updateInfo.iconUrl;
		 itemInfo.name = updateInfo.name;
		 itemInfo.size = updateInfo.size;
		 itemInfo.packageName = updateInfo.packageName;
		 itemInfo.version=Integer.valueOf(updateInfo.version);
		 itemInfo.iconUrl=updateInfo.iconUrl;
		 itemInfo.iconUrl = updateInfo.iconUrl;
		 FileDownloadInfo fileDownloadInfo=new FileDownloadInfo(itemInfo);
		 fileDownloadInfo.fromPage = "Update";
		 fileDownloadInfo.downloadUrl = updateInfo.downloadUrl;
		 DownloadManager.getInstance().addDownloadingInfo(fileDownloadInfo);
	 }
 	public static boolean isHasSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// false if not sdcard exits. 
	}
 	 
 	/**
 	 * judge sd can be used
 	 * @return
 	 */
 	public static boolean IsCanUseSdCard() {
 		try {
 			// Same check as isHasSDCard, but any exception from the storage query is caught and
 			// reported as false.
 			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// false if not sdcard exits. 
 		} catch (Exception e) { 
 			e.printStackTrace();
 		}
 		return false;
 	}
 	/**
 	 * get file size format like '32.5M' 
 	 * @param fileS file size as long
 	 * @return
 	 */
	 public static String getSizeName(long fileS) {
		 double size = 0;
		 String strPostfix = "B";
		 // Values under 1 MB are shown in K, so a 512-byte file yields "0.5K". For example,
		 // 1572864 bytes is at least MB_SIZE and below GB_SIZE, so it divides to 1.5 and gives
		 // "1.5M".
		 if (fileS < MB_SIZE) {
			 size = fileS ;			
			  size /= KB_SIZE;   
		     strPostfix = "K";
		 } else if (fileS < GB_SIZE) {
			 size = fileS ;			 
			 size /= MB_SIZE;
		     strPostfix = "M";
		 } else {
			 size = fileS ;
			 size /= GB_SIZE;
		     strPostfix = "G";
		 }			
		 BigDecimal value = new BigDecimal(size);        
		 // Rounds half up to two decimals; converting back to double drops trailing zeros, so 1.50
		 // prints as "1.5".
		 value = value.setScale(2, BigDecimal.ROUND_HALF_UP);                
	   	 double ret = value.doubleValue() ;        
	   	 String str = ret+strPostfix;  
		 return str;
	 }
	 
	 
	 /****
	  *  get file size format like '32M' and no float data
	  * @param fileS
	  * @return
	  */
	 public static String getSizeNameNoFloat(long fileS) {
		 double size = 0;
		 String strPostfix = "B";
		 if (fileS < MB_SIZE) {
			 size = fileS ; 
			  size /= KB_SIZE;	 
		     strPostfix = "K";
		 } else if (fileS < GB_SIZE) {
			 size = fileS ; 
			 size /= MB_SIZE;
		     strPostfix = "M";
		 } else {
			 size = fileS ; 
			 size /= GB_SIZE;
		     strPostfix = "G";
		 }  	
		 
		 // Adding 0.5 before truncating rounds half up for non-negative sizes; 1.5 MB becomes "2M"
		 // and 1.4 MB becomes "1M".
		 int ret = (int) (0.5  + size) ;
	   	 String str = ret+strPostfix;  
	   	 return str ;
	 }
	 
	 
	 /**
	  * remove downloaded entries whose files no longer exist
	  */
	public static void checkDownloadExist(){
		 // Each stale entry is removed both from the iterated list and, by itemID, from the
		 // DownloadManager.
		 List<FileDownloadInfo> downloadedList = DownloadManager.getInstance().getShadowDownloadedInfoList();
		 Iterator<FileDownloadInfo> it = downloadedList.iterator();
		 while(it.hasNext()){
			 FileDownloadInfo tmpDownloadedInfo = it.next();
			 String downloadPath = FilePathManager.getDownloadedFilePath(tmpDownloadedInfo);
			
			 
			 // For an activated group item, the folder named by the itemID under the downloaded
			 // directory counts as proof the item exists. The entry is dropped only when both that
			 // folder and the downloaded file are missing.
			 if(tmpDownloadedInfo.isGrp && tmpDownloadedInfo.isActived ){
				 String path = FilePathManager.getDownloadedDirPath() + File.separator + tmpDownloadedInfo.itemID; 
				 File activedGrpDir = new File(path);
				 
				 if(activedGrpDir == null || !activedGrpDir.exists() ||  !activedGrpDir.isDirectory() ){
					 
					 File downloadFile = new File(downloadPath);
					 if(downloadFile == null || !downloadFile.exists()){
						 it.remove(); 
						 DownloadManager.getInstance().removeDownloadedInfo(tmpDownloadedInfo.itemID);
					 }
					 
				 }
				 
			 }else{
				 File downloadFile = new File(downloadPath);
				 if(downloadFile == null || !downloadFile.exists()){
					 it.remove();	
					 DownloadManager.getInstance().removeDownloadedInfo(tmpDownloadedInfo.itemID);
				 }
			 }
			 
			 
			 
		 } 
	 }
	
	
	public static void checkDownloadingExist(){
		 List<FileDownloadInfo> downloadingList = DownloadManager.getInstance().getShadowDownloadingInfoList();
		 Iterator<FileDownloadInfo> it = downloadingList.iterator();
		 while(it.hasNext()){
			 FileDownloadInfo tmpDownloadedInfo = it.next();
			 String downloadingPath = FilePathManager.getDownloadingTempFilePath(tmpDownloadedInfo);
			 // Only entries that have already received bytes are checked against their temp file.
			 // A stale one is removed from the list and the manager, and its download is
			 // cancelled.
			 if(tmpDownloadedInfo.downloadedSize > 0){
	 
				 File downloadFile = new File(downloadingPath);
				 if(downloadFile == null || !downloadFile.exists()){
					 it.remove();
					 DownloadManager.getInstance().removeDownloadingInfo(tmpDownloadedInfo.itemID); 
					 DownloadManager.getInstance().cancelDownload(tmpDownloadedInfo.itemID);
				 }
			 }
			 
		 } 	 
	 }

    /***
     * get coin data
     * @param CoinStr
     * @return
     */
    public static int parseCoinInt(String CoinStr){
        int coin = 0;
        // A null or empty string gives 0, and so does any text that fails to parse, including
        // values beyond the int range such as "3000000000".
        if(!TextUtils.isEmpty(CoinStr)){
            try {
                coin = Integer.parseInt(CoinStr);
            } catch (Exception e) {
                coin = 0;
            }
        }
        return coin;
    }
	 
	
	
}
