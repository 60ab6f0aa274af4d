/*
 * Wraps the native core database calls for download records. A type number picks the table: 0
 * holds finished downloads, and 1, 2 or 3 hold downloads in progress for normal, hotspot or
 * offline routing. Every "downloading" method works out the type again at call time. So a record
 * written in one routing mode is only found, updated or deleted while the app is in that same
 * mode. Null arguments skip the native call, and the list queries return an empty list, not null.
 */
package com.telnovel.palmchat.palmplay.download;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.core.AfPalmchat;

import java.util.ArrayList;
import java.util.List;

public class DownloadDBManager {
    private final static String TAG = "DownloadDBManager";

    /**
     * Hotspot is checked first, so if both hotspot and offline are true the type is 2; if neither
     * is true it is 1.
     */
    private static int getDownloadingNativeType() {
        int downloadingType = 1;// 1 status downloading
        if (PalmPlayRouteManager.isHotspot()) {
            downloadingType = 2; // hotspot
        } else if (PalmPlayRouteManager.isOffline()) {
            downloadingType = 3; // offline
        }
        return downloadingType;
    }

    /**
     * Copies the native array into a new list, which is empty when the native call returns null or
     * no rows.
     */
    public static List<FileDownloadInfo> queryAllDowloading() {
        ArrayList<FileDownloadInfo> downloadList = new ArrayList<FileDownloadInfo>();
        int downloadingType = getDownloadingNativeType();
        FileDownloadInfo[] nativeDownloadArray = AfPalmchat.getAfCorePalmchat()
                .PalmplayDatabaseSelectAll(downloadingType);
        if (nativeDownloadArray != null && nativeDownloadArray.length > 0) {
            FileDownloadInfo downloadInfo;
            for (int i = 0; i < nativeDownloadArray.length; i++) {
                downloadInfo = nativeDownloadArray[i];
                downloadList.add(downloadInfo);
            }
        }
        return downloadList;
    }

    /**
     * Type 0 is the finished-downloads table, whatever the routing mode.
     */
    public static List<FileDownloadInfo> queryAllDowloaded() {
        ArrayList<FileDownloadInfo> downloadList = new ArrayList<FileDownloadInfo>();
        FileDownloadInfo[] nativeDownloadArray = AfPalmchat.getAfCorePalmchat()
                .PalmplayDatabaseSelectAll(0);
        if (nativeDownloadArray != null && nativeDownloadArray.length > 0) {
            FileDownloadInfo downloadInfo;
            for (int i = 0, size = nativeDownloadArray.length; i < size; i++) {
                downloadInfo = nativeDownloadArray[i];
                downloadList.add(downloadInfo);
            }
        }
        return downloadList;
    }

    /**
     * A null record is not inserted and is logged with count 0; otherwise the count is the native
     * call's return value.
     */
    public static void addDowloaded(FileDownloadInfo fileDownloadInfo) {
        int count = 0;
        if (fileDownloadInfo != null) {
            count = AfPalmchat.getAfCorePalmchat().PalmplayDatabaseInsert(fileDownloadInfo, 0);
        }

        PalmchatLogUtils.d(TAG, "addDowloaded:" + count);
    }

    /**
     * Goes into the table for the current routing mode; a later mode change hides the record from
     * the other downloading methods.
     */
    public static void addDowloading(FileDownloadInfo fileDownloadInfo) {
        int count = 0;
        int downloadingType = getDownloadingNativeType();
        if (fileDownloadInfo != null) {
            count = AfPalmchat.getAfCorePalmchat().PalmplayDatabaseInsert(fileDownloadInfo,
                    downloadingType);
        }
        PalmchatLogUtils.d(TAG, "addDowloading:" + count);
    }

    /**
     * Returns 0 for a null id without calling native code.
     */
    public static int deleteDowloadedByItemId(String itemID) {
        int count = 0;
        if (itemID != null) {
            count = AfPalmchat.getAfCorePalmchat().PalmplayDatabaseDeleteByItemId(0, itemID);
        }
        PalmchatLogUtils.d(TAG, "deleteDowloadedByItemId:" + count);
        return count;
    }

    /**
     * Deletes only from the current mode's downloading table, so a record left in another mode's
     * table stays there.
     */
    public static int deleteDowloadingByItemId(String itemID) {
        int count = 0;
        int downloadingType = getDownloadingNativeType();
        if (itemID != null) {
            count = AfPalmchat.getAfCorePalmchat().PalmplayDatabaseDeleteByItemId(downloadingType,
                    itemID);
        }
        PalmchatLogUtils.d(TAG, "deleteDowloadingByItemId:" + count);
        return count;
    }

    /**
     * Returns the native call's count, or 0 for a null record.
     */
    public static int updateDowloaded(FileDownloadInfo fileDownloadInfo) {
        int count = 0;
        if (fileDownloadInfo != null) {
            count = AfPalmchat.getAfCorePalmchat().PalmplayDatabaseUpdate(fileDownloadInfo, 0);
        }
        PalmchatLogUtils.d(TAG, "deleteDowloadedByItemId:" + count);
        return count;
    }

    public static int updateDowloading(FileDownloadInfo fileDownloadInfo) {
        int count = 0;
        int downloadingType = getDownloadingNativeType();
        if (fileDownloadInfo != null) {
            count = AfPalmchat.getAfCorePalmchat().PalmplayDatabaseUpdate(fileDownloadInfo, downloadingType);
        }
        PalmchatLogUtils.d(TAG, "updateDowloading:" + count);
        return count;
    }

    /**
     * Returns null for a null id; otherwise it returns whatever the native lookup returns.
     */
    public static FileDownloadInfo queryDowloadedByItemId(String itemID) {
        FileDownloadInfo tmpDownloadInfo = null;
        if (itemID != null) {
            tmpDownloadInfo = AfPalmchat.getAfCorePalmchat().PalmplayDatabaseSelectByItemId(0, itemID);
        }
        return tmpDownloadInfo;
    }

    /**
     * Looks only in the current mode's table, so the same item id can give different results after
     * the routing mode changes.
     */
    public static FileDownloadInfo queryDowloadingByItemId(String itemID) {
        FileDownloadInfo tmpDownloadInfo = null;
        int downloadingType = getDownloadingNativeType();
        if (itemID != null) {
            tmpDownloadInfo = AfPalmchat.getAfCorePalmchat().PalmplayDatabaseSelectByItemId(downloadingType, itemID);
        }
        return tmpDownloadInfo;
    }
}
