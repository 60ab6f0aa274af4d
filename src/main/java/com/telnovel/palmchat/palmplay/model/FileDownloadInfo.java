/*
 * One download record: what is fetched, where from, how far it got and its state, coded by the
 * STATUS_ constants. It is built empty, from a catalog CommonInfo, or from a PackGrpItemInfo,
 * which is recorded as already downloaded. Both copying constructors clean the name for use as a
 * file name and mark the record active. They also take offline mode from the route helper and the
 * offline MAC from the device helper. The coin cost stays private, and getCoin can report it as
 * zero.
 */
package com.telnovel.palmchat.palmplay.model;

import android.text.TextUtils;

import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.utils.PackGrpItemInfo;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloadInfo implements Cloneable {
    // itemID 云存储id
    // downloadID 唯一下载ID
    public String itemID, downloadID, downloadUrl, name, iconUrl, packageName, fromPage;// fromPage:数据来源页面，主要用于上报日志
    public int type, continueDownCount, version, retryTimes;
    public long downloadedSize, sourceSize;
    /**
     * downloadStatus holds one of the STATUS_ values below and starts at STATUS_NONE.
     */
    public int downloadStatus = 0, unZipProgress;
    public static final int STATUS_NONE = 0, STATUS_WAIT = 1, STATUS_DOWNING = 2, STATUS_PAUSE = 3, STATUS_DOWNLOADED = 4, STATUS_APP_UPDATE = 5, STATUS_APP_INSTALLED = 6, STATUS_UNCOMPRESSING = 7;
	public static final int MAX_FAILURE_TIMES = 3;
    
    public String videoPixel;
    public boolean isOffline, isWifiLostPause, isActived, isGrp, isFromCash;// isActived 是否激活处于有效状态
    private int coin;
    public String mac;
    
    @Override
    public Object clone() {
        FileDownloadInfo o = null;
        try {
            // Makes a shallow copy; the class implements Cloneable, so Object.clone does not throw
            // here.
            o = (FileDownloadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getCoin(boolean isUserHotspot) {
        // Returns zero only when the caller asks for hotspot pricing and either the route is a
        // hotspot or the record came from cash; for example, coin 5 with isUserHotspot and
        // isFromCash both true gives 0, and with isUserHotspot false gives 5.
        return (isUserHotspot && PalmPlayRouteManager.isHotspot())|| (isUserHotspot && isFromCash) ? 0 : coin;
    }

    public void setCoin(int _coin) {
        this.coin = _coin;
    }

    public FileDownloadInfo() {

    }

    public FileDownloadInfo(CommonInfo commonInfo) {
        if (commonInfo != null) {
            this.itemID = commonInfo.itemID;
            this.sourceSize = commonInfo.size;
            this.name = commonInfo.name;

            // Replaces each of the characters \ / : * ? " < > | with a space, so a/b:c becomes a b
            // c.
            Pattern p = Pattern.compile("[\\\\/:*?\"<>|]");
            if (this.name != null) { // 文件名相关处理
                Matcher m = p.matcher(this.name);
                this.name = m.replaceAll(" ");
            }

            this.iconUrl = commonInfo.iconUrl;
            this.type = commonInfo.detailType;
            
            // A mixed item keeps detailType 8, so type takes its real kind from
            // MultiInfo.getSubType instead.
            if (commonInfo.detailType == 8 && commonInfo instanceof MultiInfo) {
            	MultiInfo multiInfo = (MultiInfo) commonInfo;
            	this.type = multiInfo.getSubType();
            }
            
            this.packageName = commonInfo.packageName;
            this.version = commonInfo.version;
            this.isOffline = PalmPlayRouteManager.isOffline();
            this.isGrp = commonInfo.isGrp;
            this.isActived = true;

            // getCoin(false) skips the hotspot override and yields the stored price; a null or
            // empty string leaves coin at 0, and a non-numeric one throws NumberFormatException
            // out of the constructor.
            if (!TextUtils.isEmpty(commonInfo.getCoin(false))) {
                this.coin = Integer.parseInt(commonInfo.getCoin(false));
            }
            this.mac = PhoneDeviceInfo.getOfflineMac();
        }

    }
    
    public FileDownloadInfo(PackGrpItemInfo info) {
        if (info != null) {
            this.itemID = info.itemID;
            this.sourceSize = info.size;
            this.name = info.name;

            Pattern p = Pattern.compile("[\\\\/:*?\"<>|]");
            if (this.name != null) { // 文件名相关处理
                Matcher m = p.matcher(this.name);
                this.name = m.replaceAll(" ");
            }

            this.iconUrl = info.iconUrl;
            this.type = PalmPlayDetailType.getType(info.itemType);
            
            this.packageName = info.packageName;
            this.version = info.version;
            this.isOffline = PalmPlayRouteManager.isOffline();
            this.isGrp = false;
            this.isActived = true;

            if (!TextUtils.isEmpty(info.getCoin(false))) {
                this.coin = Integer.parseInt(info.getCoin(false));
            }
            this.mac = PhoneDeviceInfo.getOfflineMac();
            
            
            // Pack items arrive already complete: status is DOWNLOADED, downloadedSize equals the
            // full size, and fromPage is set to Pack.
            this.downloadStatus = FileDownloadInfo.STATUS_DOWNLOADED;
            this.downloadedSize = info.size;
            this.fromPage = "Pack";
        }

    }
    
    @Override
	public String toString() {
		return "FileDownloadInfo [itemID=" + itemID + ", downloadID="
				+ downloadID + ", downloadUrl=" + downloadUrl + ", name="
				+ name + ", iconUrl=" + iconUrl + ", packageName="
				+ packageName + ", fromPage=" + fromPage + ", type=" + type
				+ ", sourceSize=" + sourceSize + ", continueDownCount="
				+ continueDownCount + ", version=" + version + ", coin="
				+ coin + ", isActived=" + isActived + ", downloadedSize="
				+ downloadedSize + ", downloadStatus=" + downloadStatus
				+ ", videoPixel=" + videoPixel + ", isOffline=" + isOffline
				+ ", mac=" + mac + ", isGrp=" + isGrp + ", unZipProgress="
				+ unZipProgress + ", isWifiLostPause=" + isWifiLostPause
				+ ", isFromCash=" + isFromCash + "]";
	}

	

}
