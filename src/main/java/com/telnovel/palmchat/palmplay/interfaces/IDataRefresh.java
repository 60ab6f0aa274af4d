/*
 * Callback through which each main module reloads its own data, given a Context.
 */
package com.telnovel.palmchat.palmplay.interfaces;

import android.content.Context;

/**
 * 主UI刷新数据,每个主模块单独刷新各自的数据
 */
public interface IDataRefresh {
    void onDataRefresh(Context context);
}
