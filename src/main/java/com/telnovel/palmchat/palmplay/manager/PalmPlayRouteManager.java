/*
 * Decides whether the module runs in offline mode from the name of the connected Wi-Fi network.
 * resetRoute reads the SSID and sets three static flags that other code reads through isOffline,
 * isHotspot and isHotspotBus. The flags keep their values until the next resetRoute or setter
 * call.
 */
package com.telnovel.palmchat.palmplay.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class PalmPlayRouteManager {

    public static final String OFFLINE_AP_SSID = "Palmchat-";
    public static final String OFFLINE_HOTSPOT_AP_SSID = "Palmchat_";
    public static final String OFFLINE_HOTSPOT_BUS_AP_SSID = "Palmchat_Bus";

    private static boolean isOffline = false;
    private static boolean isHotspot = false;
    private static boolean isHotspotBus = false;

    public static void resetRoute(Context context) {
        String SSID = PalmPlayWifiManager.getWifiConnectedSSID(context);
        boolean isOfflineNetWork = isOfflineNetWork(SSID);
        boolean isHotspotNetWork = isHotspotNetWork(SSID);
        boolean isHotspotBusNewWork = isHotspotBusNewWork(SSID);
        // Any of the three prefixes turns offline mode on. The bus prefix begins with the hotspot
        // prefix, so a bus SSID sets offline, hotspot and bus all true. A plain hotspot SSID sets
        // offline and hotspot but not bus, and an SSID matching only OFFLINE_AP_SSID sets offline
        // alone.
        if (isOfflineNetWork || isHotspotNetWork || isHotspotBusNewWork) {
            setOffline(true);
            setIsHotspot(isHotspotNetWork);
            setIsHotspotBus(isHotspotBusNewWork);
        } else {
            setOffline(false);
            setIsHotspot(false);
            setIsHotspotBus(false);
        }
    }

    public static boolean isOfflineNetWork(String SSID) {
        // Accepts the name with or without a leading double quote, since the SSID may be reported
        // wrapped in quotes; null or empty never matches.
        return !TextUtils.isEmpty(SSID) && (SSID.startsWith("\"" + OFFLINE_AP_SSID) || SSID.startsWith(OFFLINE_AP_SSID));
    }

    public static boolean isHotspotNetWork(String SSID) {
        return !TextUtils.isEmpty(SSID) && (SSID.startsWith("\"" + OFFLINE_HOTSPOT_AP_SSID) || SSID.startsWith(OFFLINE_HOTSPOT_AP_SSID));
    }

    public static boolean isHotspotBusNewWork(String SSID) {
        return !TextUtils.isEmpty(SSID) && (SSID.startsWith("\"" + OFFLINE_HOTSPOT_BUS_AP_SSID) || SSID.startsWith(OFFLINE_HOTSPOT_BUS_AP_SSID));
    }

    public static boolean isOffline() {
        return isOffline;
    }

    public static void setOffline(boolean isOffline) {
        PalmPlayRouteManager.isOffline = isOffline;
    }

    public static boolean isHotspot() {
        return isHotspot;
    }

    public static void setIsHotspot(boolean isHotspot) {
        PalmPlayRouteManager.isHotspot = isHotspot;
    }

    public static boolean isHotspotBus() {
        return isHotspotBus;
    }

    public static void setIsHotspotBus(boolean isHotspotBus) {
        PalmPlayRouteManager.isHotspotBus = isHotspotBus;
    }

    public static boolean isBlackBerry() {
        // Case-insensitive comparison of Build.BRAND with a fixed brand name.
        return Build.BRAND.equalsIgnoreCase("BlackBerry");
    }

}
