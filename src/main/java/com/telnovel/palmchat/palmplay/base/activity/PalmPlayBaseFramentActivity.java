/*
 * Base for fragment activities that ties each subclass's event-bus registration to the lifecycle.
 * onCreate logs the creation and then calls registerEventBus after the parent's setup, and
 * onDestroy calls unregisterEventBus. Each resume asks DownloadManager to check that downloaded
 * files still exist.
 */
package com.telnovel.palmchat.palmplay.base.activity;

import android.os.Bundle;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;

public abstract class PalmPlayBaseFramentActivity extends BaseFragmentActivity {
    /**
     * Set per instance from getClass(), so it holds the concrete subclass's simple name, not this
     * base class's name.
     */
    public  String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PalmchatLogUtils.e(getClass().getSimpleName(), getClass().getSimpleName() + " onCreate()");
        registerEventBus();
    }

    @Override
    public void initTheme() {
        super.initTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so files removed while the activity was paused
        // are noticed.
        DownloadManager.getInstance().checkDownloadedFileExist();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    public abstract void registerEventBus();

    public abstract void unregisterEventBus();

    /**
     * subscriber on MainThread
     */
    public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {

    }
}
