/*
 * Resumes a download by item ID only after checking connectivity and, on mobile data, the consent
 * flag held by PalmPlayNetworkDownloadStateManager.
 */
package com.telnovel.palmchat.palmplay.download;

import android.content.Context;

import com.telnovel.palmchat.palmplay.manager.PalmPlayNetworkDownloadStateManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayWifiManager;
import com.telnovel.palmchat.palmplay.receiver.NetStateReceiver;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;

public class DownloadUtil {

    /**
     * 文件继续下载操作,提供WiFi网络状态及Data网络状态判断
     * 
     * @param context
     * @param itemID
     */
    public static void resumeDownload(Context context, String itemID) {
        if (!PalmPlayWifiManager.netWorkIsConnected()) {
            // With no connection, a toast is shown and nothing is resumed.
            ToastManager.getInstance().showS(context, R.string.tips_network_disconnected);
            return;
        }

        if (NetStateReceiver.isGPRSNetwork(context)) {
            if (!PalmPlayNetworkDownloadStateManager.getInstance().isAgreeGPRSDownload()) {
                // Without consent on mobile data, a broadcast carrying itemID is sent and the
                // resume is not done here.
                PalmPlayNetworkDownloadStateManager.getInstance().sendBroadcastResumeDownload(itemID);
                return;
            }
        } else {
            // Consent is cleared on any connection other than mobile data, so a later resume on
            // mobile data needs it again.
            PalmPlayNetworkDownloadStateManager.getInstance().setIsAgreeGPRSDownload(false);
        }

        DownloadManager.getInstance().resumeDownload(itemID);

    }
}
