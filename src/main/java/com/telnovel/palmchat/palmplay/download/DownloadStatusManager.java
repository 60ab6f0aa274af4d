/*
 * Keeps an in-memory record of installed apps (package name to version code) and of the download
 * status of each app package or item ID, and relays download and package events to registered
 * listeners. A single shared instance is built from the installed-package list; the first call to
 * getInstance also starts DownloadService. Each download callback first rewrites the status map
 * and then passes the event to every listener. Package added and removed events also refresh the
 * installed map and work out the status again through DownloadManager. UI data objects call
 * registerInfoInstance to copy the current status into their observerStatus field.
 */
package com.telnovel.palmchat.palmplay.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.model.CommonInfo;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 下载状态管理，记录下载及安装状态并分发状态变化
 */
public class DownloadStatusManager implements InterfaceStatusChange {

    /**
     * Maps package name to installed version code. It is filled from PackageManager at
     * construction and kept current by the package added and removed events.
     */
    private Map<String, Integer> mAppInstalledPackageNameMap; // 已安装的应用软件包名
    private Context mContext;
    /**
     * The key is the package name for app entries and the item ID otherwise. The value is a status
     * code as the handlers below set it: 2 downloading, 3 paused, 4 downloaded, and 5 or 6 for an
     * installed app whose offered version is or is not newer. A missing key reads as 0.
     */
    private Map<String, Integer> mDownloadStatusInfoMap; // 包含应用软件包名及道具Id
    /**
     * Keys are held weakly, so an entry disappears once its key object is garbage-collected.
     * Removal is still expected through removeStatusChangeListener.
     */
    private WeakHashMap<Object, InterfaceStatusChange> mStatusChangeListenerMap;
    private static volatile DownloadStatusManager mInstance;

    /**
     * Lazy creation with a double check; the volatile field makes the new instance visible to
     * other threads. DownloadService is started only on this path, not when newInstance is called
     * directly.
     */
    public static DownloadStatusManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadStatusManager.class) {
                if (mInstance == null) {
                    Context context = PalmchatApp.getApplication();
                    mInstance = newInstance(context);
                    Intent intentService = new Intent(context, DownloadService.class);
                    PalmchatApp.getApplication().startService(intentService);
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces any current instance with a fresh one built from the package list, so the status
     * map starts empty. The old listener map is copied over so registrations survive.
     */
    public static synchronized DownloadStatusManager newInstance(Context context) {
        WeakHashMap<Object, InterfaceStatusChange> mapTemp = null;
        if (mInstance != null) {
            mapTemp = mInstance.getmStatusChangeListenerMap();
        }
        mInstance = new DownloadStatusManager(context);
        if (mapTemp != null) {
            mInstance.putStatusChangeListenerAll(mapTemp);
        }
        return mInstance;
    }

    private DownloadStatusManager(Context context) {
        mContext = context;
        mDownloadStatusInfoMap = new HashMap<String, Integer>();
        mAppInstalledPackageNameMap = new HashMap<String, Integer>();
        mStatusChangeListenerMap = new WeakHashMap<Object, InterfaceStatusChange>();
        // Must run after the maps are created, because it writes into mAppInstalledPackageNameMap.
        initInstalledAppMap(mContext);
    }

    /** 初始化应用软件包名状态集合 */
    private void initInstalledAppMap(Context context) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 request basic PackageInfo; only packageName and versionCode are kept.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : installedPackages) {
            mAppInstalledPackageNameMap.put(packageInfo.packageName, packageInfo.versionCode);
        }
        // The client's own package is put explicitly, overwriting any queried entry, with the
        // version code PhoneDeviceInfo reports.
        addInstalledPalmchatSelf();
    }

    /** 手动添加palmchat自身 */
    public void addInstalledPalmchatSelf() {
        mAppInstalledPackageNameMap.put(PhoneDeviceInfo.getaMyPackageName(), PhoneDeviceInfo.getCurClientVersionCode());
    }

    /**
     * 初始化下载状态信息,包含应用软件包名及道具Id
     * 
     * @param appList
     * @param status
     */
    public void initDownloadStatusMap(List<FileDownloadInfo> appList, int status) {
        // Null or empty lists and null entries are skipped; for duplicate keys the later entry
        // wins. Example: with status 2, an entry whose downloadStatus is 3 stores 3, and every
        // other entry stores 2.
        if (appList != null && appList.size() > 0) {
            for (int i = 0; i < appList.size(); i++) {
                FileDownloadInfo downloadInfo = appList.get(i);
                if (downloadInfo != null) {
                    String key;
                    // Apps are keyed by package name and other types by item ID, the same rule the
                    // lookups and handlers use.
                    if (PalmPlayDetailType.isApp(downloadInfo.type)) {
                        key = downloadInfo.packageName;
                    } else {
                        key = downloadInfo.itemID;
                    }

                    int new_status = status;
                    if (2 == status && 3 == downloadInfo.downloadStatus) {
                        // 以下载中状态初始化时，已暂停的任务保留暂停状态
                        new_status = 3;
                    }
                    mDownloadStatusInfoMap.put(key, new_status);
                }
            }
        }
    }

    /**
     * 检查观察者数据，用于订阅下载状态的界面实例初始化信息
     * 
     * @param dataList
     * @param key
     * @param isApp 是否应用
     * @return
     */
    public static boolean checkObserverData(List<? extends CommonInfo> dataList, String key, boolean isApp) {
        // Returns true at the first item whose package name (isApp) or item ID equals key, and
        // false for a null list or key.
        boolean isContained = false;
        if (dataList != null && key != null) {

            for (CommonInfo item : dataList) {
                String data;
                if (isApp) {
                    data = item.packageName;
                } else {
                    data = item.itemID;
                }
                if (data != null && data.equals(key)) {
                    isContained = true;
                    break;
                }
            }
        }

        return isContained;
    }

    /**
     * Handles app lookups only: returns -1 whenever isApp is false. Otherwise returns the index of
     * the first non-null item with a non-empty matching package name, or -1.
     */
    public static int checkObserverDataWithTypeApp(List<? extends CommonInfo> dataList, String key, boolean isApp) {
        int index = -1;

        if (dataList != null && isApp && key != null) {
            int len = dataList.size();
            for (int i = 0; i < len; i++) {
                CommonInfo item = dataList.get(i);
                if (item != null && !TextUtils.isEmpty(item.packageName) && item.packageName.equals(key)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 检查观察者数据，用于订阅下载状态的界面实例初始化信息
     * 
     * @param infoItem
     * @param key
     * @param isApp 是否应用
     * @return
     */
    public static boolean checkObserverData(CommonInfo infoItem, String key, boolean isApp) {
        // key.equals(data) gives false when the chosen field is null.
        boolean isContained = false;
        if (infoItem != null && key != null) {
            String data;
            if (isApp) {
                data = infoItem.packageName;
            } else {
                data = infoItem.itemID;
            }
            if (key.equals(data)) {
                isContained = true;
            }
        }

        return isContained;
    }

    /**
     * 检查观察者数据，用于更新视图数据错误状态的更新
     * 
     * @param dataList
     * @param fileDownInfo 数据源格式
     * @param isApp 是否应用
     * @return
     */
    public static int checkObserverData(List<? extends CommonInfo> dataList, FileDownloadInfo fileDownInfo, boolean isApp) {
        // The key comes from the download info by the same isApp rule. The result is the index of
        // the first item whose field equals it, or -1 if there is none or the key is null.
        int index = -1;
        if (dataList != null && fileDownInfo != null) {
            String key;
            if (isApp) {
                key = fileDownInfo.packageName;
            } else {
                key = fileDownInfo.itemID;
            }
            for (int i = 0; i < dataList.size(); i++) {
                CommonInfo infoItem = dataList.get(i);
                String data;
                if (isApp) {
                    data = infoItem.packageName;
                } else {
                    data = infoItem.itemID;
                }
                if (data != null && data.equals(key)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * 检查观察者数据，用于更新视图数据错误状态的更新
     * 
     * @param infoItem 视图数据
     * @param fileDownInfo 数据源格式
     * @param isApp 是否应用
     * @return
     */
    public static boolean checkObserverData(CommonInfo infoItem, FileDownloadInfo fileDownInfo, boolean isApp) {
        // Returns true only when both chosen fields are non-null and equal.
        boolean isContained = false;
        if (infoItem != null && fileDownInfo != null) {
            String key;
            if (isApp) {
                key = fileDownInfo.packageName;
            } else {
                key = fileDownInfo.itemID;
            }
            String data;
            if (isApp) {
                data = infoItem.packageName;
            } else {
                data = infoItem.itemID;
            }
            if (key != null && key.equals(data)) {
                isContained = true;
            }
        }
        return isContained;
    }

    /**
     * 注册实例，让订阅者实例中下载状态信息初始化
     * 
     * @param infoItem 订阅者数据
     */
    public void registerInfoInstance(CommonInfo infoItem) {
        // Status defaults to 0 and is written to observerStatus even when nothing is found. App
        // items need a package name; otherwise the item ID is used, and if both are null the
        // status stays 0.
        if (infoItem != null) {
            int status = 0;

            String key;
            if (PalmPlayDetailType.isApp(infoItem.getSubType()) && infoItem.packageName != null) {
                key = infoItem.packageName;
                Integer statusInteger = mDownloadStatusInfoMap.get(key);
                Integer installedVersion = mAppInstalledPackageNameMap.get(key);
                if (statusInteger != null) {

                    status = statusInteger;
                    // Example: installed version 10 and a downloaded file of version 12. An item
                    // of version 12 keeps 4, and one of version 13 gets 5. If the downloaded file
                    // is missing or not newer than 10, an item of version 11 gets 5 and one of
                    // version 10 gets 6.
                    if (4 == status && installedVersion != null) {// 已下载应用，且已经安装
                        FileDownloadInfo infoByPackageName = DownloadManager.getInstance().getDownloadedInfobyPackageName(key);
                        if (infoByPackageName != null && infoByPackageName.version > installedVersion) {
                            if (infoByPackageName.version < infoItem.version) {
                                status = 5;
                            }
                        } else if (infoItem.version > installedVersion) {
                            status = 5;
                        } else {
                            status = 6;
                        }
                    }
                } else if (installedVersion != null) {
                    if (infoItem.version > installedVersion) {
                        status = 5;
                    } else {
                        status = 6;
                    }
                }
            } else if (infoItem.itemID != null) {
                // Non-app items take the stored status as-is, with no version check.
                key = infoItem.itemID;
                Integer statusInteger = mDownloadStatusInfoMap.get(key);
                if (statusInteger != null) {
                    status = statusInteger;
                }
            }
            infoItem.observerStatus = status;
        }
    }

    /**
     * 注册实例集合，让订阅者实例集合中下载状态信息初始化
     * 
     * @param infoList 订阅者数据集合
     */
    public void registerInfoInstance(List<? extends CommonInfo> infoList) {
        if (infoList != null) {

            for (CommonInfo infoItem : infoList) {
                registerInfoInstance(infoItem);
            }

        }
    }

    /**
     * 下载状态更新接口
     * 
     * @param infoItem
     * @param status
     */
    public void updateStatus(FileDownloadInfo infoItem, int status) {
        if (infoItem != null) {
            int tempStatus = status;
            String key = null;
            // Logs the raw requested status before it is adjusted.
            PalmchatLogUtils.v("TELNOVEL_NET", "updateStatus>>ID:" + infoItem.itemID + "-packageName:" + infoItem.packageName
                    + "-status:" + status);

            if (PalmPlayDetailType.isApp(infoItem.type)) {
                if (!TextUtils.isEmpty(infoItem.packageName)) {
                    key = infoItem.packageName;
                    // Status 0 for an installed app becomes 5 or 6 by version: installed 10 and
                    // item 11 give 5, while item 10 gives 6. When the app is not installed it
                    // stays 0, which removes the key below.
                    if (tempStatus == 0) {
                        Integer integer = mAppInstalledPackageNameMap.get(key);
                        if (integer != null) {
                            if (infoItem.version > integer) {
                                tempStatus = 5;
                            } else {
                                tempStatus = 6;
                            }
                        }
                    } else if (tempStatus == 4) {
                        Integer integer = mAppInstalledPackageNameMap.get(key);
                        if (integer != null) {

                            tempStatus = 4;
                        }
                    }

                }
            } else {
                if (infoItem.itemID != null) {
                    key = infoItem.itemID;
                }
            }
            // Zero is removed rather than stored, so later lookups see a missing key and use the
            // default or version path.
            if (tempStatus == 0) {
                mDownloadStatusInfoMap.remove(key);
            } else {

                mDownloadStatusInfoMap.put(key, tempStatus);
            }
        }
    }

    /**
     * 下载状态更新接口，用于应用软件安装状态变化时手动设置下载状态
     * 
     * @param packageName
     * @param status
     */
    public void updateStatus(String packageName, int status) {
        // A downloaded record goes through the full updateStatus path. Otherwise an in-progress
        // download stores its own downloadStatus and ignores the status argument. With neither,
        // the map is unchanged.
        if (!TextUtils.isEmpty(packageName)) {
            FileDownloadInfo appDownloadedInfo = DownloadManager.getInstance().getDownloadedInfobyPackageName(packageName);
            if (appDownloadedInfo != null) {
                updateStatus(appDownloadedInfo, status);
            } else {
                DownloadManager instance = DownloadManager.getInstance();
                FileDownloadInfo appDownloadingInfo = instance.getDownloadingInfobyPackageName(packageName);// 获取下载中应用
                if (appDownloadingInfo != null) {
                    mDownloadStatusInfoMap.put(packageName, appDownloadingInfo.downloadStatus);
                }
            }

        }
    }

    /**
     * Returns null for an empty name or a package that is not installed.
     */
    public Integer getInstalledVersion(String packageName) {
        Integer integer;
        if (TextUtils.isEmpty(packageName)) {
            integer = null;
        } else {
            integer = mAppInstalledPackageNameMap.get(packageName);
        }
        return integer;
    }

    @Override
    public void onDownloadComplete(FileDownloadInfo downloadInfo) {
        // Item ID is the default key; package name replaces it for app types, the same as in the
        // other handlers.
        String key = downloadInfo.itemID;
        if (PalmPlayDetailType.isApp(downloadInfo.type)) {
            key = downloadInfo.packageName;
        }
        // 手动对下载状态做调整
        mDownloadStatusInfoMap.put(key, 4);

        Collection<InterfaceStatusChange> listenerList = mStatusChangeListenerMap.values();
        for (InterfaceStatusChange listener : listenerList) {
            if (listener != null) {
                listener.onDownloadComplete(downloadInfo);
            }
        }
    }

    @Override
    public void onDownloadError(FileDownloadInfo downloadInfo) {
        // Error and progress events leave the status map unchanged and are only relayed.
        Collection<InterfaceStatusChange> listenerList = mStatusChangeListenerMap.values();
        for (InterfaceStatusChange listener : listenerList) {
            if (listener != null) {
                listener.onDownloadError(downloadInfo);
            }
        }
    }

    @Override
    public void onDownloadStart(FileDownloadInfo downloadInfo) {
        String key = downloadInfo.itemID;
        if (PalmPlayDetailType.isApp(downloadInfo.type)) {
            key = downloadInfo.packageName;
        }
        // 手动对下载状态做调整
        mDownloadStatusInfoMap.put(key, 2);
        Collection<InterfaceStatusChange> listenerList = mStatusChangeListenerMap.values();
        for (InterfaceStatusChange listener : listenerList) {
            if (listener != null) {
                listener.onDownloadStart(downloadInfo);
            }
        }
    }

    @Override
    public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo, long downloadSize, long totalSize, int speed) {
        Collection<InterfaceStatusChange> listenerList = mStatusChangeListenerMap.values();
        for (InterfaceStatusChange listener : listenerList) {
            if (listener != null) {
                listener.onDownloadProgressUpdate(downloadInfo, downloadSize, totalSize, speed);
            }
        }
    }

    @Override
    public void onDownloadPause(FileDownloadInfo downloadInfo) {
        String key = downloadInfo.itemID;
        if (PalmPlayDetailType.isApp(downloadInfo.type)) {
            key = downloadInfo.packageName;
        }
        // 手动对下载状态做调整
        mDownloadStatusInfoMap.put(key, 3);
        Collection<InterfaceStatusChange> listenerList = mStatusChangeListenerMap.values();
        for (InterfaceStatusChange listener : listenerList) {
            if (listener != null) {
                listener.onDownloadPause(downloadInfo);
            }
        }
    }

    @Override
    public void onDownloadResume(FileDownloadInfo downloadInfo) {
        String key = downloadInfo.itemID;
        if (PalmPlayDetailType.isApp(downloadInfo.type)) {
            key = downloadInfo.packageName;
        }
        // 手动对下载状态做调整
        mDownloadStatusInfoMap.put(key, 2);
        Collection<InterfaceStatusChange> listenerList = mStatusChangeListenerMap.values();
        for (InterfaceStatusChange listener : listenerList) {
            if (listener != null) {
                listener.onDownloadResume(downloadInfo);
            }
        }
    }

    @Override
    public void onDownloadDelete(FileDownloadInfo downloadInfo) {
        String key = downloadInfo.itemID;
        if (PalmPlayDetailType.isApp(downloadInfo.type)) {
            key = downloadInfo.packageName;
            // Deleting the download of an installed app clears the entry, so registerInfoInstance
            // falls back to the version comparison (5 or 6). Otherwise an explicit 0 is stored.
            if (mAppInstalledPackageNameMap.containsKey(key) && mAppInstalledPackageNameMap.get(key) != null) {
                mDownloadStatusInfoMap.remove(key);
            } else {
                mDownloadStatusInfoMap.put(key, 0);
            }

        } else {
            // 手动对下载状态做调整
            mDownloadStatusInfoMap.put(key, 0);
        }
        Collection<InterfaceStatusChange> listenerList = mStatusChangeListenerMap.values();
        for (InterfaceStatusChange listener : listenerList) {
            if (listener != null) {
                listener.onDownloadDelete(downloadInfo);
            }
        }
    }

    @Override
    public void onAppPackageAdded(String packageName, int versionCode) {
        // Refreshes DownloadManager's downloaded records before the status lookup below relies on
        // them.
        DownloadManager.getInstance().checkDownloadedFileExist();

        // The installed map is updated first. updateStatus then stores 6 when a downloaded record
        // exists, or a downloading record's own status.
        mAppInstalledPackageNameMap.put(packageName, versionCode);
        // Goes through getInstance, which is this object unless newInstance has since replaced it.
        getInstance().updateStatus(packageName, 6);
        Collection<InterfaceStatusChange> listenerList = mStatusChangeListenerMap.values();
        for (InterfaceStatusChange listener : listenerList) {
            if (listener != null) {
                listener.onAppPackageAdded(packageName, versionCode);
            }
        }
    }

    @Override
    public void onAppPackageRemoved(String packageName, int versionCode) {
        DownloadManager.getInstance().checkDownloadedFileExist();

        // Both entries are cleared first. If a downloaded record exists, 4 is stored because the
        // app no longer counts as installed. If only a downloading record exists, its status is
        // stored. Otherwise the package reads as 0.
        mAppInstalledPackageNameMap.remove(packageName);
        mDownloadStatusInfoMap.remove(packageName);
        getInstance().updateStatus(packageName, 4);
        Collection<InterfaceStatusChange> listenerList = mStatusChangeListenerMap.values();
        for (InterfaceStatusChange listener : listenerList) {
            if (listener != null) {
                listener.onAppPackageRemoved(packageName, versionCode);
            }
        }
    }

    /**
     * 添加实例监听，必须包含唯一的key标志
     * 
     * @param key
     * @param interfaceStatusChange
     */
    public void putStatusChangeListener(Object key, InterfaceStatusChange interfaceStatusChange) {
        // A key that is already present has its listener replaced.
        mStatusChangeListenerMap.put(key, interfaceStatusChange);
    }

    /**
     * 移除监听器实例，不使用时须移除
     * 
     * @param key
     */
    public void removeStatusChangeListener(Object key) {
        mStatusChangeListenerMap.remove(key);
    }

    public WeakHashMap<Object, InterfaceStatusChange> getmStatusChangeListenerMap() {
        // Returns the live map, which newInstance uses to carry listeners into a replacement
        // instance.
        return mStatusChangeListenerMap;
    }

    private void putStatusChangeListenerAll(WeakHashMap<Object, InterfaceStatusChange> map) {
        mStatusChangeListenerMap.putAll(map);
    }
}
