/*
 * Holds one installed package's icon, name, package, version, size and file path plus a selection
 * flag; strings start empty rather than null, and numbers start at zero.
 */
package com.telnovel.palmchat.palmplay.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class InstalledAppInfo implements Serializable {
    private static final long serialVersionUID = 8140628824549195823L;
    public Drawable appIcon;
    public String appName = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode = 0;
    public long size = 0;
    public boolean isSelected;
    public String filePath;

}
