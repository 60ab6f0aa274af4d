/*
 * Runs a persisted download queue as a singleton that holds two lists: items waiting or in
 * progress, and finished items. On creation it loads both lists from DownloadDBManager, drops
 * queued entries that are already finished, drops finished entries whose files are gone, and takes
 * partial sizes from the temp files. Public calls such as cancelDownload, pauseDownload and
 * resumeDownload mostly post message codes 4, 5 and 6 with the item ID to DownloadHandler instead
 * of changing state directly. The protected onDownloading* callbacks move the current item through
 * pre-info, file fetch, progress, completion, failure, pause and cancel. A finished temp file is
 * renamed to its downloaded path and then post-processed by item type.
 */
package com.telnovel.palmchat.palmplay.download;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.cache.PalmPlayOnlineTabCache;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.network.AsyncHttpTask;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.EBookUtils;
import com.telnovel.palmchat.palmplay.utils.EncryptionProgram;
import com.telnovel.palmchat.palmplay.utils.PackGrpItemInfo;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.PalmPlayGrpZipUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the in-memory downloading and downloaded lists in step with DownloadDBManager and
 * DownloadStatusManager, and runs one download at a time through mCurrFileDownloadInfo. Progress
 * moves by posting message codes to DownloadHandler; code 2 (DownloadService.MSG_START) is posted
 * after nearly every state change.
 */
public class DownloadManager {
    /**
     * Written both by getInstance and by newInstance under the same class lock; volatile makes the
     * double-checked read in getInstance see a fully built object.
     */
    private static volatile DownloadManager mInstance;
    /**
     * Static, so it is shared by every instance and starts true. While true, onDownloadingStart
     * refuses online items, so online downloads stay blocked until requstDownloadAfterLogin or
     * setOnlineLogOut(false) clears it.
     */
    private static boolean mIsOnlineLogOut;
    private Context mContext;
    /**
     * Order matters: getTopDownloadingInfo takes the first entry with status 0 or 2, so items
     * start in the order they were added.
     */
    private List<FileDownloadInfo> mDownloadingInfoList;
    /**
     * addDownloadedaddInfo replaces an earlier app entry that has the same package name, so a
     * newer version displaces the older one in this list.
     */
    private List<FileDownloadInfo> mDownloadedInfoList;
    /**
     * The single item being worked on, or null when idle. onDownloadingStart fills it only while
     * it is null; completion, failure and a pause or cancel of this item set it back to null.
     */
    private FileDownloadInfo mCurrFileDownloadInfo;

    static {
        mIsOnlineLogOut = true;
    }

    /**
     * Double-checked locking: the outer null test skips the lock on every call after the first.
     */
    public static DownloadManager getInstance() {

        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    Context context = PalmchatApp.getApplication();
                    // DownloadService is started only here, on first creation. Calling newInstance
                    // directly replaces the instance without starting the service.
                    mInstance = newInstance(context);
                    PalmchatApp.getApplication().startService(new Intent(context, DownloadService.class));
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses the same class lock as getInstance, so the two cannot build instances at the same
     * moment.
     */
    public static synchronized DownloadManager newInstance(Context context) {
        mInstance = new DownloadManager(context);
        return mInstance;
    }

    /**
     * Order of steps: load both tables, remove queued items that are already finished, then check
     * files and seed the status map in init.
     */
    private DownloadManager(Context context) {
        mContext = context;
        mDownloadedInfoList = new ArrayList<FileDownloadInfo>();
        mDownloadedInfoList = DownloadDBManager.queryAllDowloaded();
        mDownloadingInfoList = DownloadDBManager.queryAllDowloading();
        filterDowonloadingObjectOnDownloadedList();
        init();
    }

    /**
     * A queued item whose itemID is also in the finished list is deleted from the downloading
     * table and from this list. For example, downloading {A, B} with downloaded {B} leaves
     * downloading {A}. Matches are collected first and removed afterwards, so the list being
     * looped over is never modified. Each downloading entry needs a non-null itemID, because
     * equals is called on it.
     */
    private void filterDowonloadingObjectOnDownloadedList() {
        if (mDownloadingInfoList != null && mDownloadedInfoList != null) {
            List<FileDownloadInfo> tempDownloadingInfoList = new ArrayList<FileDownloadInfo>();
            for (FileDownloadInfo downloadingInfo : mDownloadingInfoList) {
                for (FileDownloadInfo downloadedInfo : mDownloadedInfoList) {
                    if (downloadingInfo.itemID.equals(downloadedInfo.itemID)) {
                        tempDownloadingInfoList.add(downloadingInfo);
                        break;
                    }
                }
            }
            if (tempDownloadingInfoList.size() > 0) {
                for (FileDownloadInfo downloadingInfo : tempDownloadingInfoList) {
                    DownloadDBManager.deleteDowloadingByItemId(downloadingInfo.itemID);
                }
                mDownloadingInfoList.removeAll(tempDownloadingInfoList);
            }
        }
    }

    /**
     * Public and callable again: it filters the finished list in place, updates sizes from the
     * temp files, and reseeds DownloadStatusManager from whatever the lists hold at that moment.
     */
    public void init() {

        if (mDownloadedInfoList != null) {
            List<FileDownloadInfo> tempDownloadedInfoList = new ArrayList<FileDownloadInfo>();
            // Keeps only finished entries whose file still exists at the downloaded path. The rest
            // are dropped from memory, but their database rows are not deleted here.
            for (FileDownloadInfo tmpDownloadedInfo : mDownloadedInfoList) {
                String sourcePath = FilePathManager.getDownloadedFilePath(tmpDownloadedInfo);
                File downloadFile = new File(sourcePath);
                if (downloadFile != null && downloadFile.exists()) {
                    tempDownloadedInfoList.add(tmpDownloadedInfo);
                }
            }
            mDownloadedInfoList.clear();
            mDownloadedInfoList.addAll(tempDownloadedInfoList);
        }

        if (mDownloadingInfoList != null) {
            for (FileDownloadInfo tmpDownloadedInfo : mDownloadingInfoList) {
                String filePath = FilePathManager.getDownloadingTempFilePath(tmpDownloadedInfo);
                File downloadinigFile = new File(filePath);
                if (downloadinigFile != null && downloadinigFile.exists() && downloadinigFile.isFile()) {
                    // Progress resumes from the real temp file length. For example, a
                    // 1,048,576-byte temp file sets downloadedSize to 1048576. If the file is
                    // missing, the value loaded from the database is kept.
                    tmpDownloadedInfo.downloadedSize = downloadinigFile.length();
                }
            }
        }

        // Status 4 for finished items and 2 for queued ones, the same values that
        // addDownloadedaddInfo and addDownloadingInfo set.
        DownloadStatusManager.getInstance().initDownloadStatusMap(mDownloadedInfoList, 4);
        DownloadStatusManager.getInstance().initDownloadStatusMap(mDownloadingInfoList, 2);
    }

    /**
     * Appends to the end of the queue and persists the entry. Any old temp file is deleted first,
     * so the download starts from zero bytes, and then code 2 is posted. A null info or null
     * itemID is ignored. The list is not searched for the itemID beforehand, so callers must not
     * add the same item twice.
     */
    public void addDownloadingInfo(FileDownloadInfo downloadingInfo) {
        PalmchatLogUtils.v("TELNOVEL", "addDownloadingInfo");
        if (downloadingInfo != null && downloadingInfo.itemID != null) {
            mDownloadingInfoList.add(downloadingInfo);
            DownloadDBManager.addDowloading(downloadingInfo);
            String downloadFilePath = FilePathManager.getDownloadingTempFilePath(downloadingInfo);
            File downloadFile = new File(downloadFilePath);
            if (downloadFile != null && downloadFile.exists()) {
                downloadFile.delete();
            }
            DownloadStatusManager.getInstance().updateStatus(downloadingInfo, 2);
            DownloadHandler.getInstance().getHandler().sendEmptyMessage(DownloadService.MSG_START);
            DownloadStatusManager.getInstance().onDownloadStart(downloadingInfo);
        }
    }


    /**
     * App types are matched as a family through PalmPlayDetailType.isApp, and every other type
     * needs an exact match. The returned list is new, but the FileDownloadInfo objects in it are
     * the shared ones.
     */
    public List<FileDownloadInfo> getShadowDownloadedInfoListWithType(int type) {
        List<FileDownloadInfo> list = new ArrayList<FileDownloadInfo>();
        if (mDownloadedInfoList != null) {
            for (FileDownloadInfo fileDownloadInfo : mDownloadedInfoList) {
                if (PalmPlayDetailType.isApp(type)) {
                    if (PalmPlayDetailType.isApp(fileDownloadInfo.type)) {
                        list.add(fileDownloadInfo);
                    }
                } else {
                    if (type == fileDownloadInfo.type) {
                        list.add(fileDownloadInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Shallow copy: callers can iterate or shrink it safely, but any field changes they make are
     * seen by the manager.
     */
    public List<FileDownloadInfo> getShadowDownloadedInfoList() {
        List<FileDownloadInfo> list = new ArrayList<FileDownloadInfo>();
        list.addAll(mDownloadedInfoList);
        return list;
    }

    public List<FileDownloadInfo> getShadowDownloadingInfoList() {
        List<FileDownloadInfo> list = new ArrayList<FileDownloadInfo>();
        list.addAll(mDownloadingInfoList);
        // The result also contains downloaded type-9 items whose status is 4 or 7, for the
        // downloading screen. Code that changes download statuses loops over mDownloadingInfoList.
        List<FileDownloadInfo> downloadedPackList = getShadowDownloadedInfoListWithType(9);
        for (FileDownloadInfo downloadedPackItem : downloadedPackList) {
            if (isGrpCanUncompress(downloadedPackItem)) {
                list.add(downloadedPackItem);
            }
        }
        return list;
    }

    public boolean isGrpCanUncompress(FileDownloadInfo downloadInfo) {
        //是增量包可以解压（能够从完成列表迁移到下载列表中）
        return 4 == downloadInfo.downloadStatus || 7 == downloadInfo.downloadStatus;
    }

    /**
     * Builds the full copy only to count it, so the count includes the type-9 finished items with
     * status 4 or 7.
     */
    public int getShadowDownloadingInfoListSize() {
        return getShadowDownloadingInfoList().size();
    }

    /**
     * Deletes the file at the downloaded path, the list entry and the database row, then reports
     * status 0 and a delete to listeners. An unknown itemID does nothing.
     */
    public void removeDownloadedInfo(String itemID) {
        if (itemID != null) {
            FileDownloadInfo info = getInfoByItemID(mDownloadedInfoList, itemID);
            if (info != null) {
                File delFile = new File(FilePathManager.getDownloadedFilePath(info));
                delFile.delete();
                removeByItemID(mDownloadedInfoList, info.itemID);
                DownloadDBManager.deleteDowloadedByItemId(info.itemID);
                DownloadStatusManager.getInstance().updateStatus(info, 0);
                DownloadStatusManager.getInstance().onDownloadDelete(info);
            }
        }
    }

    /**
     * Deletes the temp file, the list entry and the database row, and logs a record with code 2.
     * It does not clear mCurrFileDownloadInfo or notify delete listeners; onDownloadingCancel does
     * both.
     */
    public void removeDownloadingInfo(String itemID) {
        if (itemID != null) {
            FileDownloadInfo info = getDownloadingInfo(itemID);
            if (info != null) {
                File delFile = new File(FilePathManager.getDownloadingTempFilePath(info));
                delFile.delete();

                removeByItemID(mDownloadingInfoList, info.itemID);
                DownloadDBManager.deleteDowloadingByItemId(info.itemID);

                //加入取消下载日志
                if (info.isOffline) {
                    OfflineRecordTask.getInstance(mContext).addRecordInfo(info.downloadID, false, 2, info.continueDownCount, info.isOffline, info.isGrp);
                } else {
                    if (info.downloadID != null) {
                        RecordInfoManager.DownloadRecordInfo downloadRecordInfo = new RecordInfoManager.DownloadRecordInfo(info.downloadID, 2, info.continueDownCount);
                        RecordInfoManager.getInstance().addDownloadRecordInfo(downloadRecordInfo);
                    }
                }
            }
        }

    }

    /**
     * Looks only in the downloading list, so an ID that is not queued is ignored.
     */
    public void moveDownloadingToDownloaded(String itemID) {

        if (itemID != null) {
            FileDownloadInfo info = getDownloadingInfo(itemID);
            if (info != null) {
                addDownloadedaddInfo(info);
            }
        }
    }

    /**
     * Marks the item finished and moves it to the finished list and table. Both database rows for
     * its itemID are deleted first, so completing the same item twice replaces the row instead of
     * duplicating it. For example, if app X with package p is already finished and Y with the same
     * package completes, X's row and list entry are removed and Y is added. X's file is not
     * touched here.
     */
    public void addDownloadedaddInfo(FileDownloadInfo downloadedaddInfo) {
        if (downloadedaddInfo != null) {
            downloadedaddInfo.downloadStatus = 4;
            // List.remove uses equals, so this removes the first entry equal to the argument.
            mDownloadingInfoList.remove(downloadedaddInfo);
            DownloadDBManager.deleteDowloadingByItemId(downloadedaddInfo.itemID);
            DownloadDBManager.deleteDowloadedByItemId(downloadedaddInfo.itemID);
            if (PalmPlayDetailType.isApp(downloadedaddInfo.type)) {
                FileDownloadInfo sameProduct = getDownloadedInfobyPackageName(downloadedaddInfo.packageName);
                if (sameProduct != null && sameProduct.itemID != null && !sameProduct.itemID.equals(downloadedaddInfo.itemID)) {
                    DownloadDBManager.deleteDowloadedByItemId(sameProduct.itemID);
                }
                if (sameProduct != null) {
                    mDownloadedInfoList.remove(sameProduct);
                }
            }
            mDownloadedInfoList.add(downloadedaddInfo);
            DownloadDBManager.addDowloaded(downloadedaddInfo);
            DownloadStatusManager.getInstance().updateStatus(downloadedaddInfo, 4);
        }
    }


    /**
     * Writes only to the database; the in-memory object is assumed to hold the new values already.
     * A null info or null itemID is ignored.
     */
    public void updateDownloadedInfotoDB(FileDownloadInfo info) {
        if (info != null && info.itemID != null) {
            DownloadDBManager.updateDowloaded(info);
        }
    }


    /**
     * Same as updateDownloadedInfotoDB, for the downloading table.
     */
    public void updateDownloadingInfo(FileDownloadInfo info) {
        if (info != null && info.itemID != null) {
            DownloadDBManager.updateDowloading(info);
        }
    }


    public FileDownloadInfo getDownloadingInfo(String itemID) {
        return getInfoByItemID(mDownloadingInfoList, itemID);
    }


    public FileDownloadInfo getDownloadedInfo(String itemID) {

        return getInfoByItemID(mDownloadedInfoList, itemID);
    }

    /**
     * Returns the first entry in list order whose status is 0 or 2, skipping paused ones (3). For
     * example, [A:3, B:2, C:0] returns B. Returns null if no entry qualifies.
     */
    public FileDownloadInfo getTopDownloadingInfo() {
        FileDownloadInfo info = null;
        for (int i = 0; i < mDownloadingInfoList.size(); i++) {
            info = mDownloadingInfoList.get(i);
            if (info != null && (info.downloadStatus == 0 || info.downloadStatus == 2)) {
                break;
            }
            // Reset on each miss, so a loop with no match returns null instead of the last
            // element.
            info = null;
        }
        return info;
    }


    /**
     * Removes only the first entry with a matching ID and reports status 0 for it. The break after
     * remove(i) avoids the index shift that would skip the next element.
     */
    public void removeByItemID(List<FileDownloadInfo> list, String itemID) {

        if (itemID != null && list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FileDownloadInfo info = list.get(i);
                if (info != null && info.itemID != null && itemID.equals(info.itemID)) {
                    list.remove(i);
                    DownloadStatusManager.getInstance().updateStatus(info, 0);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first entry with a matching ID. Returns null for a null ID, a null list or an
     * empty list. Entries must not be null, because itemID is read without a check.
     */
    public FileDownloadInfo getInfoByItemID(List<FileDownloadInfo> list, String itemID) {
        if (itemID != null && list != null && list.size() > 0) {
            FileDownloadInfo info = null;
            for (int i = 0; i < list.size(); i++) {
                FileDownloadInfo tempInfo = list.get(i);
                if (tempInfo.itemID != null && itemID.equals(tempInfo.itemID)) {
                    info = tempInfo;
                    break;
                }
            }
            return info;
        }
        return null;
    }

    /**
     * Calls equals on the argument, so entries with a null packageName never match. The first
     * match in list order wins.
     */
    public String getDownloadedItemIDbyPackageName(String packageName) {

        if (packageName != null && mDownloadedInfoList != null && mDownloadedInfoList.size() > 0) {

            for (FileDownloadInfo info : mDownloadedInfoList) {

                if (packageName.equals(info.packageName)) {

                    return info.itemID;
                }
            }

        }
        return null;
    }

    /**
     * Entries with an empty packageName are skipped, so an empty argument never matches anything.
     */
    public FileDownloadInfo getDownloadedInfobyPackageName(String packageName) {

        if (packageName != null && mDownloadedInfoList != null && mDownloadedInfoList.size() > 0) {

            for (FileDownloadInfo info : mDownloadedInfoList) {

                if (!TextUtils.isEmpty(info.packageName) && info.packageName.equals(packageName)) {

                    return info;
                }
            }

        }
        return null;
    }

    /**
     * Same search as getDownloadedInfobyPackageName, over the downloading list.
     */
    public FileDownloadInfo getDownloadingInfobyPackageName(String packageName) {
        if (packageName != null && mDownloadingInfoList != null && mDownloadingInfoList.size() > 0) {

            for (FileDownloadInfo info : mDownloadingInfoList) {

                if (!TextUtils.isEmpty(info.packageName) && info.packageName.equals(packageName)) {

                    return info;
                }
            }

        }
        return null;
    }

    /**
     * Returns the live object, not a copy; it is null when nothing is in progress.
     */
    public FileDownloadInfo getCurrFileDownloadInfo() {
        return mCurrFileDownloadInfo;
    }

    /**
     * 开始下载的时触发该方法
     */
    protected void onDownloadingStart() {

        PalmchatLogUtils.v("TELNOVEL", "onDownloadingStart");

        // Picks a new item only when idle, so code 2 posted while a download is running changes
        // nothing. If the item is online and the logout flag is set, it sends a DownloadService
        // cancel intent carrying the itemID and empties the slot. Nothing here changes that item's
        // status.
        if (mCurrFileDownloadInfo == null) {
            mCurrFileDownloadInfo = getTopDownloadingInfo();
            if (mCurrFileDownloadInfo != null) {
                if (!mCurrFileDownloadInfo.isOffline && mIsOnlineLogOut) {
                    PalmchatLogUtils.v("TELNOVEL", "isOffline :" + mCurrFileDownloadInfo.isOffline + "mIsOnlineLogOut:" + mIsOnlineLogOut);
                    Context application = PalmchatApp.getApplication();
                    Intent intent = new Intent(application, DownloadService.class);
                    intent.setAction("action.downloadservice.http.cancel");
                    intent.putExtra("CANCEL_ITEMID", mCurrFileDownloadInfo.itemID);
                    application.startService(intent);
                    mCurrFileDownloadInfo = null;
                } else {
                    // Posts 9 if a downloadUrl is already known and 8 if not. onDownloadingGetFile
                    // needs the URL, and setPreDownloadingInfo is where it is filled in.
                    if (mCurrFileDownloadInfo.downloadUrl != null) {
                        DownloadHandler.getInstance().getHandler().sendEmptyMessage(9);
                    } else {
                        DownloadHandler.getInstance().getHandler().sendEmptyMessage(8);
                    }
                    DownloadStatusManager.getInstance().onDownloadResume(mCurrFileDownloadInfo);
                }

            }
        }

    }

    /**
     * 获取预下载的信息时触发
     */
    protected void onDownloadingGetPreInfo() {
        PalmchatLogUtils.v("TELNOVEL", "onDownloadingGetPreInfo");
        // Does nothing when idle. Offline requests pass the itemID in the third argument for type
        // 9 and in the second for every other type, with null in the other slot. Online requests
        // are handed to DownloadService through an intent.
        if (mCurrFileDownloadInfo != null) {

            if (mCurrFileDownloadInfo.isOffline) {
                if (mCurrFileDownloadInfo.type == 9) {
                    PalmPlayOfflineNetworkClient.PreDownloadHttpRequest("DownloaderService.pre.info", null, mCurrFileDownloadInfo.itemID);
                } else {
                    PalmPlayOfflineNetworkClient.PreDownloadHttpRequest("DownloaderService.pre.info", mCurrFileDownloadInfo.itemID, null);
                }

            } else {
                Context application = PalmchatApp.getApplication();
                Intent intent = new Intent(application, DownloadService.class);
                intent.setAction("action.downloadservice.get.preinfo");
                application.startService(intent);
            }

        }
    }

    /**
     * 下载文件的时候触发
     */
    protected void onDownloadingGetFile() {
        PalmchatLogUtils.v("TELNOVEL", "onDownloadingGetFile");

        // Needs both a current item and its URL. Otherwise one of the two branches below moves the
        // queue on.
        if (mCurrFileDownloadInfo != null && mCurrFileDownloadInfo.downloadUrl != null) {

            String downloadingFilePath = FilePathManager.getDownloadingTempFilePath(mCurrFileDownloadInfo);


            PalmchatLogUtils.v("TELNOVEL", "DOWNLOAD downloadingFilePath:" + downloadingFilePath);
            PalmchatLogUtils.v("TELNOVEL", "DOWNLOAD URI:" + mCurrFileDownloadInfo.downloadUrl);
            File downloadFile = new File(downloadingFilePath);
            // Creates the temp file's parent directories on demand, before any bytes are written.
            if (downloadFile != null && !downloadFile.getParentFile().isDirectory()) {
                boolean createDirOK = downloadFile.getParentFile().mkdirs();
                if (!createDirOK) {
                    return;
                }
            }

            // The route is chosen by the global PalmPlayRouteManager state, not by the item's
            // isOffline flag. On the offline route, the response handler writes into the temp file
            // and reports to DownloadHandler with this itemID.
            if (PalmPlayRouteManager.isOffline()) {
                DownloadHttpResponseHandler responseHandler = new DownloadHttpResponseHandler(new File(downloadingFilePath), DownloadHandler.getInstance().getHandler(), mCurrFileDownloadInfo.itemID);
                AsyncHttpTask.get(mContext, mCurrFileDownloadInfo.downloadUrl, responseHandler);
            } else {
                Context application = PalmchatApp.getApplication();
                Intent intent = new Intent(application, DownloadService.class);
                intent.setAction("action.downloadservice.get.file");
                application.startService(intent);
            }

        } else if (mCurrFileDownloadInfo != null) {
            // With no URL the current item is paused, which clears the slot and posts 2, so the
            // queue moves on.
            onDownloadingPause(mCurrFileDownloadInfo.itemID);
        } else {
            // With no current item, 2 is posted so the queue moves on.
            DownloadHandler.getInstance().getHandler().sendEmptyMessage(DownloadService.MSG_START);
        }

    }

    /**
     * 下载完成时触发
     *
     * @param itemID
     */
    protected void onDownloadingCompleted(String itemID) {
        // Acts only for the current item; itemID must be non-null, since equals is called on it.
        // Code 2 is still posted at the end when the ID does not match.
        if (mCurrFileDownloadInfo != null && mCurrFileDownloadInfo.itemID != null && itemID.equals(mCurrFileDownloadInfo.itemID)) {

            String downloadingFilePath = FilePathManager.getDownloadingTempFilePath(mCurrFileDownloadInfo);

            File downloadingFile = new File(downloadingFilePath);
            // If the file is short of sourceSize, code 1 is posted with the itemID and the method
            // returns without posting 2, leaving the item current. For example, a 4,999,000-byte
            // file with sourceSize 5,000,000 takes this path.
            if (downloadingFile.length() < mCurrFileDownloadInfo.sourceSize) {

                Message msg = new Message();
                msg.what = 1;
                msg.obj = itemID;
                DownloadHandler.getInstance().getHandler().sendMessage(msg);
                return;
            }

            // downloadedSize is set to the full size, so progress shows complete regardless of the
            // last progress callback.
            mCurrFileDownloadInfo.downloadStatus = 4;
            mCurrFileDownloadInfo.downloadedSize = mCurrFileDownloadInfo.sourceSize;


            String downloadedFilePath = FilePathManager.getDownloadedFilePath(mCurrFileDownloadInfo);
            File downloadedFile = new File(downloadedFilePath);
            // The rename to the final path comes before moveDownloadingToDownloaded, so the
            // finished entry points to a file that already exists. The steps that follow work on
            // that renamed path.
            boolean isSuccess = downloadingFile.renameTo(downloadedFile);
            PalmchatLogUtils.w("onDownloadingCompleted", "renameTo result=" + isSuccess);

            //加入下载完成日志
            if (mCurrFileDownloadInfo.isOffline) {
                // Code 1 marks a completion record, where removeDownloadingInfo logs code 2 for a
                // cancel.
                OfflineRecordTask.getInstance(mContext).addRecordInfo(mCurrFileDownloadInfo.itemID, false, 1, mCurrFileDownloadInfo.continueDownCount, mCurrFileDownloadInfo.isOffline, mCurrFileDownloadInfo.isGrp);
            } else {
                if (mCurrFileDownloadInfo.downloadID != null) {
                    RecordInfoManager.DownloadRecordInfo downloadRecordInfo = new RecordInfoManager.DownloadRecordInfo(mCurrFileDownloadInfo.downloadID, 1, mCurrFileDownloadInfo.continueDownCount);
                    RecordInfoManager.getInstance().uploadFinishDownloadRecord(downloadRecordInfo);
                }
            }
            // Sets status 4 again and moves the entry into the finished list and table.
            moveDownloadingToDownloaded(mCurrFileDownloadInfo.itemID);
            // These branches are exclusive, so a type 3 or type 11 item with isGrp set is never
            // uncompressed.
            if (mCurrFileDownloadInfo.type == 3) {// java 加密
                EncryptionProgram.encryption(downloadedFile);
            } else if (mCurrFileDownloadInfo.type == 11) {
                EBookUtils.encryptEBook(downloadedFilePath);//ebook转码
            } else if (mCurrFileDownloadInfo.isGrp) {
                PalmPlayGrpZipUtils.unCompressGroup(mCurrFileDownloadInfo);
            }
            // Listeners are told before the slot is cleared, and then the downloaded directory is
            // scanned.
            DownloadStatusManager.getInstance().onDownloadComplete(mCurrFileDownloadInfo);
            mCurrFileDownloadInfo = null;
            PalmPlayCommonUtils.scanDownloadedFileDir(FilePathManager.getDownloadedDirPath());// 下载完成后扫描一次
        }
        DownloadHandler.getInstance().getHandler().sendEmptyMessage(DownloadService.MSG_START);
    }


    /**
     * 进度更新后触发
     *
     * @param downloadSize
     * @param totalSize
     * @param speed
     */
    protected void onDownloadingProgress(int downloadSize, int totalSize, int speed) {
        // Callbacks that arrive while idle are ignored. The first positive totalSize is written to
        // the database only if sourceSize was unknown (0 or less); later totals change memory
        // only. For example, sourceSize 0 with a callback of (1000, 8000) stores 8000 and updates
        // the row, and the next (2000, 8000) writes nothing. The int parameters limit sizes to
        // Integer.MAX_VALUE bytes.
        if (mCurrFileDownloadInfo != null) {

            mCurrFileDownloadInfo.downloadedSize = downloadSize;

            if (totalSize > 0) {
                if (mCurrFileDownloadInfo.sourceSize <= 0 && totalSize > 0) {
                    mCurrFileDownloadInfo.sourceSize = totalSize;
                    updateDownloadingInfo(mCurrFileDownloadInfo);
                }
                mCurrFileDownloadInfo.sourceSize = totalSize;
            }
            DownloadStatusManager.getInstance().onDownloadProgressUpdate(mCurrFileDownloadInfo, downloadSize, totalSize, speed);
        }
    }

    /**
     * 取消下载的时候触发
     */
    protected void onDownloadingCancel(String itemID) {

        // A null itemID does nothing, and code 2 is not posted in that case.
        PalmchatLogUtils.e("Logger", "下载管理器回调取消下载...");
        if (itemID != null) {

            // Looked up before removeDownloadingInfo deletes the entry, so the object is still
            // there for the delete notification below.
            FileDownloadInfo deleteDownloadInfo = getDownloadingInfo(itemID);
            removeDownloadingInfo(itemID);

            // The current item must have a non-null itemID here, because equals is called on it.
            if (mCurrFileDownloadInfo != null && mCurrFileDownloadInfo.itemID.equals(itemID)) {

                if (mCurrFileDownloadInfo.isOffline) {

                    // Offline transfers are stopped through AsyncHttpTask; online ones through the
                    // DownloadService cancel intent, which here carries no itemID.
                    AsyncHttpTask.cancel(mContext);

                } else {

                    Context application = PalmchatApp.getApplication();
                    Intent intent = new Intent(application, DownloadService.class);
                    intent.setAction("action.downloadservice.http.cancel");
                    application.startService(intent);
                }

                // Uses the current object for the notification, so listeners hear about it even
                // when the list no longer held a matching entry.
                deleteDownloadInfo = mCurrFileDownloadInfo;
                mCurrFileDownloadInfo = null;

            }

            if (deleteDownloadInfo != null) {

                DownloadStatusManager.getInstance().onDownloadDelete(deleteDownloadInfo);
            }

            DownloadHandler.getInstance().getHandler().sendEmptyMessage(DownloadService.MSG_START);

        }
    }

    /**
     * 暂停的时触发
     */
    protected void onDownloadingPause(String itemID) {
        // Passes isNetworkLost as false, so an ordinary pause is saved to the database.
        onDownloadingPause(itemID, false);
    }


    /**
     * 暂停的时触发
     */
    protected void onDownloadingPause(String itemID, boolean isNetworkLost) {
        // Only offline transfers are cancelled here. For the current online item, pauseDownload
        // has already sent the DownloadService cancel intent itself.
        if (itemID != null) {
            if (mCurrFileDownloadInfo != null && mCurrFileDownloadInfo.itemID.equals(itemID)) {

                if (mCurrFileDownloadInfo.isOffline) {

                    AsyncHttpTask.cancel(mContext);
                }

                mCurrFileDownloadInfo.downloadStatus = 3;
                // continueDownCount counts pauses and is passed to the records on completion or
                // cancel. For example, two pauses followed by completion record a count of 2.
                mCurrFileDownloadInfo.continueDownCount++;
                // A pause caused by network loss is not saved, so the database keeps the earlier
                // status while memory holds 3.
                if (!isNetworkLost) {
                    updateDownloadingInfo(mCurrFileDownloadInfo);
                }
                DownloadStatusManager.getInstance().onDownloadPause(mCurrFileDownloadInfo);
                mCurrFileDownloadInfo = null;
            } else {

                FileDownloadInfo info = getDownloadingInfo(itemID);
                if (info != null) {
                    info.downloadStatus = 3;
                    info.continueDownCount++;
                    if (!isNetworkLost) {
                        updateDownloadingInfo(info);
                    }
                    DownloadStatusManager.getInstance().onDownloadPause(info);
                }
            }
            // Posted for any non-null itemID, even one that is not in the queue.
            DownloadHandler.getInstance().getHandler().sendEmptyMessage(DownloadService.MSG_START);
        }

    }

    /**
     * 重新开始下载
     */
    protected void onDownloadingResume(String itemID) {
        // Sets status 2 and resets retryTimes to 0, so the item gets the full retry budget again.
        // An unknown or null ID is ignored. Listeners and code 2 come before the database write.
        FileDownloadInfo downloadingInfo = getDownloadingInfo(itemID);
        if (downloadingInfo != null) {
            downloadingInfo.downloadStatus = 2;
            downloadingInfo.retryTimes = 0;
            DownloadStatusManager.getInstance().onDownloadResume(downloadingInfo);
            DownloadHandler.getInstance().getHandler().sendEmptyMessage(DownloadService.MSG_START);
            updateDownloadingInfo(downloadingInfo);
        }
    }

    /**
     * 下载失败的时候触发
     *
     * @param itemID
     * @param isNativeNoRetry
     */
    protected void onDownloadingFailed(String itemID, boolean isNativeNoRetry) {
        // Acts only when itemID matches the current item.
        PalmchatLogUtils.v("TELNOVEL", "onDownloadingFailed itemID:" + itemID + ", isNativeNoRetry:" + isNativeNoRetry);
        if (mCurrFileDownloadInfo != null && mCurrFileDownloadInfo.itemID.equals(itemID)) {

            // For example, failure one takes retryTimes from 0 to 1 and posts 2 after 1000 ms;
            // failure four makes it 4, which is above 3, so the item pauses.
            mCurrFileDownloadInfo.retryTimes++;
            PalmchatLogUtils.v("TELNOVEL", "mCurrFileDownloadInfo.itemID:" + mCurrFileDownloadInfo.itemID + ", retryTimes:" + mCurrFileDownloadInfo.retryTimes);
            // Retries 1 to 3 are re-posted after one second. The fourth failure, or any native
            // no-retry failure, pauses the item instead. In that case 2 is posted at once so the
            // queue moves on, and the database is not updated.
            if (isNativeNoRetry || mCurrFileDownloadInfo.retryTimes > 3) {

                mCurrFileDownloadInfo.downloadStatus = 3;
                // This flag lets networkConnectedStartdownload bring the item back to status 2
                // when the network returns.
                mCurrFileDownloadInfo.isWifiLostPause = true;
                DownloadStatusManager.getInstance().onDownloadPause(mCurrFileDownloadInfo);
                // A native no-retry failure also deletes the temp file, so the next attempt starts
                // from zero bytes.
                if (isNativeNoRetry) {
                    File delFile = new File(FilePathManager.getDownloadingTempFilePath(mCurrFileDownloadInfo));
                    if (delFile != null && delFile.exists()) {
                        delFile.delete();
                    }
                }
                DownloadHandler.getInstance().getHandler().sendEmptyMessage(DownloadService.MSG_START);
            } else {

                DownloadHandler.getInstance().getHandler().sendEmptyMessageDelayed(2, 1000);
            }
            // The slot is cleared in both cases. On a retry the item still has its status, so
            // getTopDownloadingInfo can pick it again.
            mCurrFileDownloadInfo = null;
        }
    }


    /**
     * 取消下载
     */
    public void cancelDownload(String itemID) {
        // Posts code 4 with the ID. A null ID is logged and dropped.
        if (itemID == null) {
            PalmchatLogUtils.v("TELNOVEL", "cancelDownload itemID:null");
            return;
        }
        Message msg = new Message();
        msg.obj = itemID;
        msg.what = 4;
        DownloadHandler.getInstance().getHandler().sendMessage(msg);
    }


    /**
     * 暂停下载
     */
    public void pauseDownload(String itemID) {
        // For the current online item it sends a DownloadService cancel intent carrying the itemID
        // and posts nothing. Every other case posts code 5 with the ID.
        if (itemID != null) {
            boolean isPauseNativeAsyncHttp = false;
            if (mCurrFileDownloadInfo != null && mCurrFileDownloadInfo.itemID.equals(itemID)) {
                if (!mCurrFileDownloadInfo.isOffline) {
                    Context application = PalmchatApp.getApplication();
                    Intent intent = new Intent(application, DownloadService.class);
                    intent.setAction("action.downloadservice.http.cancel");
                    intent.putExtra("CANCEL_ITEMID", itemID);
                    application.startService(intent);
                    isPauseNativeAsyncHttp = true;
                }
            }

            if (!isPauseNativeAsyncHttp) {
                Message msg = new Message();
                msg.obj = itemID;
                msg.what = 5;
                DownloadHandler.getInstance().getHandler().sendMessage(msg);
            }
        }
    }


    /**
     * 恢复下载
     *
     * @param itemID
     */
    public void resumeDownload(String itemID) {
        // Posts code 6 with the ID; a null ID is ignored.
        if (itemID != null) {
            Message msg = new Message();
            msg.obj = itemID;
            msg.what = 6;
            DownloadHandler.getInstance().getHandler().sendMessage(msg);
        }
    }

    //Network Client Method
    public void setPreDownloadingInfo(FileDownloadInfo info) {
        // Applies only when info is for the current item; info.itemID must be non-null.
        // downloadID, downloadUrl and sourceSize are always copied, even when null or 0.
        if (mCurrFileDownloadInfo != null && info != null && info.itemID.equals(mCurrFileDownloadInfo.itemID)) {
            mCurrFileDownloadInfo.downloadID = info.downloadID;
            mCurrFileDownloadInfo.downloadUrl = info.downloadUrl;

            if (info != null && !TextUtils.isEmpty(info.iconUrl)) {
                // An empty icon is always filled. An existing icon is replaced only for non-group
                // items, so a group item keeps its original icon.
                if (TextUtils.isEmpty(mCurrFileDownloadInfo.iconUrl)) {
                    //空 赋值
                    mCurrFileDownloadInfo.iconUrl = info.iconUrl;
                } else {//非空
                    //非可升级软件 赋值  可升级软件不赋值
                    if (!mCurrFileDownloadInfo.isGrp) {
                        mCurrFileDownloadInfo.iconUrl = info.iconUrl;
                    }
                }
            }

            // packageName is replaced only by a non-empty value, so an empty reply keeps the known
            // name.
            if (!TextUtils.isEmpty(info.packageName)) {
                mCurrFileDownloadInfo.packageName = info.packageName;
            }

            // A sourceSize of 0 from pre-info is filled later by the first positive totalSize in
            // onDownloadingProgress.
            mCurrFileDownloadInfo.sourceSize = info.sourceSize;//赋值sourceSize
        }
    }

    /**
     * 网络恢复的时候恢复下载任务，此处没有更新数据库，只修改内存中的状态
     */
    public void networkConnectedStartdownload() {
        // Iterates a copy of the list. Only flagged items move to status 2, and listeners hear a
        // resume only if they were at 3. Every flag is cleared afterwards. For example, A
        // (flagged, 3) becomes 2 and is reported, while B (not flagged, 3) stays paused.
        List<FileDownloadInfo> downloadingList = new ArrayList<FileDownloadInfo>(mDownloadingInfoList);

        for (FileDownloadInfo downloadingInfo : downloadingList) {

            if (downloadingInfo.isWifiLostPause) {
                if (downloadingInfo.downloadStatus == 3) {
                    DownloadStatusManager.getInstance().onDownloadResume(downloadingInfo);
                }
                downloadingInfo.downloadStatus = 2;
            }
            downloadingInfo.isWifiLostPause = false;
        }

        DownloadHandler.getInstance().getHandler().sendEmptyMessage(DownloadService.MSG_START);
    }

    /**
     * 网络断开时，下载项如果不是暂停状态的话，改为暂停状态，并设置网络断开暂停的标志
     */
    public void networkLostPausedownload() {

        // The flag is set only on items that were not already paused, so items the user paused
        // stay paused when the network returns. Each item still goes through onDownloadingPause,
        // which raises its continueDownCount and posts code 2, so three queued items post code 2
        // three times.
        List<FileDownloadInfo> downloadingList = new ArrayList<FileDownloadInfo>(mDownloadingInfoList);

        for (FileDownloadInfo downloadingInfo : downloadingList) {

            if (3 != downloadingInfo.downloadStatus) {
                downloadingInfo.isWifiLostPause = true;
            }
            onDownloadingPause(downloadingInfo.itemID, true);
        }
    }


    /**
     * When the detail is cached, it is incremented there and that count is copied into the tab
     * cache, keeping both equal. Otherwise only the tab cache increments its own value.
     */
    public void incDownloadCount(String itemID) {
        AppInfo appInfo = DetailCache.getInstance().getAppDetail(itemID);

        if (appInfo != null) {//如果详情缓存存在，同样更新
            appInfo.incDownloadCount();
            PalmPlayOnlineTabCache.getInstance().updateDownloadCount(itemID, appInfo.downloadCount);
        } else {
            PalmPlayOnlineTabCache.getInstance().incDownloadCount(itemID);
        }

    }

    /**
     * 已完成的下载列表中，所有的文件或文件夹如果不存在的话，remove掉
     */
    public void checkDownloadedFileExist() {

        // Works on the singleton from getInstance, not necessarily on this object. it.remove only
        // shrinks the copy; removeDownloadedInfo does the real removal.
        List<FileDownloadInfo> list = getInstance().getShadowDownloadedInfoList();
        if (list != null && list.size() > 0) {

            for (Iterator<FileDownloadInfo> it = list.iterator(); it.hasNext(); ) {
                FileDownloadInfo tmpDownloadedInfo = it.next();
                String downloadPath = FilePathManager.getDownloadedFilePath(tmpDownloadedInfo);
                File downloadFile = new File(downloadPath);
                if (downloadFile != null && downloadFile.exists()) {
                    continue;
                } else {
                    it.remove();
                    getInstance().removeDownloadedInfo(tmpDownloadedInfo.itemID);
                }
            }
        }
    }


    /**
     * 下载中的列表，所有的文件或文件夹不存在的话，remove掉
     */
    public void checkDownloadingFileExist() {
        // Only items with downloadedSize above 0 are checked, so entries that never started stay
        // even without a temp file. A missing file removes the entry, logs a cancel record and
        // then posts code 4 through cancelDownload.
        List<FileDownloadInfo> list = getInstance().getShadowDownloadingInfoList();
        for (Iterator<FileDownloadInfo> it = list.iterator(); it.hasNext(); ) {
            FileDownloadInfo tmpDownloadedInfo = it.next();
            String downloadingPath = FilePathManager.getDownloadingTempFilePath(tmpDownloadedInfo);
            if (tmpDownloadedInfo.downloadedSize > 0) {
                File downloadFile = new File(downloadingPath);
                if (downloadFile != null && downloadFile.exists()) {
                    continue;
                } else {
                    it.remove();
                    getInstance().removeDownloadingInfo(tmpDownloadedInfo.itemID);
                    getInstance().cancelDownload(tmpDownloadedInfo.itemID);
                }
            }
        }

    }

    /**
     * 得到download对象中的增量item信息，这里传的应该是downloadedInfo （列表中其中的一项）
     *
     * @param packFileDownloadInfo
     * @return
     */
    public List<PackGrpItemInfo> getPackGrpItemList(FileDownloadInfo packFileDownloadInfo) {

        // For group items, packageName holds a JSON object whose itemList array is read into
        // PackGrpItemInfo entries. The result is null for non-group items, a null packageName, or
        // any parse or cast failure, which is caught and printed.
        List<PackGrpItemInfo> packItemList = null;
        if (packFileDownloadInfo.isGrp) {
            if (packFileDownloadInfo.packageName != null) {
                JsonParser parser = new JsonParser();
                Gson gson = new Gson();
                try {
                    JsonObject jsonObj = (JsonObject) parser.parse(packFileDownloadInfo.packageName);
                    Type type = new TypeToken<List<PackGrpItemInfo>>() {
                    }.getType();
                    packItemList = gson.fromJson(jsonObj.get("itemList"), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return packItemList;
    }

    /**
     * 退出登录时，移除所有http监听器，并且暂停所有下载
     */
    public void removeAllHttpListenerForDownload() {
        // The flag is set first, so onDownloadingStart refuses online items from now on.
        // pauseAllDownload changes statuses only in memory. The current item stays in the slot;
        // only its online transfer is cancelled by intent.
        mIsOnlineLogOut = true;
        pauseAllDownload();
        if (mCurrFileDownloadInfo != null && !mCurrFileDownloadInfo.isOffline) {
            Context application = PalmchatApp.getApplication();
            Intent intent = new Intent(application, DownloadService.class);
            intent.setAction("action.downloadservice.http.cancel");
            application.startService(intent);
        }
    }

    /**
     * 登录后，清除退出登录标志并触发下载
     */
    public void requstDownloadAfterLogin() {
        // Posts code 2 so queued items can start. Items that pauseAllDownload set to 3 are skipped
        // by getTopDownloadingInfo until they are resumed.
        mIsOnlineLogOut = false;
        DownloadHandler.getInstance().getHandler().sendEmptyMessage(DownloadService.MSG_START);
    }


    /**
     * 暂停所有下载项
     */
    public void pauseAllDownload() {

        // Iterates a copy. Unlike onDownloadingPause, it changes only the status: no database
        // write, no listener call, no continueDownCount change and no message.
        List<FileDownloadInfo> downloadingList = new ArrayList<FileDownloadInfo>(mDownloadingInfoList);

        for (FileDownloadInfo downloadingInfo : downloadingList) {
            if (3 != downloadingInfo.downloadStatus) {
                downloadingInfo.downloadStatus = 3;
            }
        }
    }

    /**
     * 返回当前是否是登录状态
     *
     * @return FLAG=TRUE,表示没有登录
     */
    public boolean isOnlineLogOut() {
        // Reads the static flag shared by every instance.
        return mIsOnlineLogOut;
    }

    /**
     * 设置登录状态
     *
     * @param isOnlineLogOut FLAG=TRUE,表示没有登录
     */
    public void setOnlineLogOut(boolean isOnlineLogOut) {
        // Unlike requstDownloadAfterLogin, it posts no code 2, so clearing the flag here does not
        // start anything by itself.
        DownloadManager.mIsOnlineLogOut = isOnlineLogOut;
    }
}
