/*
 * Connects one Activity to a RouteChangeReceiver and decides what a route change does to it.
 * registerBroadcastReceiver creates and registers the receiver with a listener that forwards each
 * change time to onRouteChangeNotify. unRegisterBroadcastReceiver undoes that, and onResume
 * rechecks network state only once a receiver is registered. A change is acted on only when its
 * time matches the one stored in shared preferences. The app then either clears notifications
 * while in the background or, in the foreground, restarts at LaunchActivity and finishes this
 * Activity.
 */
package com.telnovel.palmchat.palmplay.manager;

import android.app.Activity;
import android.content.Context;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.receiver.NetStateReceiver;
import com.telnovel.palmchat.palmplay.receiver.RouteChangeReceiver;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.ui.activity.LaunchActivity;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.SharePreferenceUtils;

public class RouteChangeReceiverManager {

    private Activity mActivity;
    private RouteChangeReceiver mRouteChangeReceiver;

    public RouteChangeReceiverManager(Activity activity) {
        mActivity = activity;
    }

    public void onResume(Context context) {
        // The receiver is null until registerBroadcastReceiver runs, so calling onResume earlier
        // does nothing.
        if (mRouteChangeReceiver != null && mRouteChangeReceiver.isRegister()) {
            // 只做一次切换提示，获取当前网络状态
            NetStateReceiver.checkNetWork(context);
        }
    }

    public void registerBroadcastReceiver() {
        // Each call replaces mRouteChangeReceiver, and unRegisterBroadcastReceiver only reaches
        // the latest one.
        mRouteChangeReceiver = new RouteChangeReceiver(mActivity, new RouteChangeReceiver.OnRouteChangeListener() {
            @Override
            public void onRouteChange(long currentTimeMillis) {
                onRouteChangeNotify(false, currentTimeMillis);
            }
        });
        mRouteChangeReceiver.registerReceiver();
    }

    public void unRegisterBroadcastReceiver() {
        if (mRouteChangeReceiver != null) {
            mRouteChangeReceiver.unregisterReceiver();
        }
    }

    /**
     * 监听到网络模式切换广播 程序前台运行时，需要在模式切换时弹出主界面回退到单机模式下
     * 由于单机模式下只能启动LaunchActivity因此以此作为判断条件 后台运行时只清除通知
     */
    private void onRouteChangeNotify(boolean isFromResume, long currentTimeMillis) {
        // Does no work for an Activity that is gone or already finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // 模式切换提示只做一次
        // 判断是否来自广播
        boolean isFromBroadcaster = false;
        if (!isFromResume) {
            long sp_currentTimeMillis = SharePreferenceUtils
                    .getInstance(PalmchatApp.getApplication())
                    .getRouteChangeCurrentTimeMillis(System.currentTimeMillis());
            // The only caller here passes isFromResume as false, so this comparison decides
            // whether anything happens: a time equal to the stored one counts as the broadcast to
            // act on.
            isFromBroadcaster = sp_currentTimeMillis == currentTimeMillis;
        }
        // 如果来自广播
        if (isFromBroadcaster) {
            // After a match the stored time becomes now, so a later notification carrying the old
            // time no longer matches.
            SharePreferenceUtils.getInstance(PalmchatApp.getApplication()).setRouteChangeCurrentTimeMillis(
                    System.currentTimeMillis());
        }
        // 是否切换到了单机模式
        // eg:由混合模式切换到单机模式后，当点击ActivityA时，将其中的runningBackground值设置为true，然后resume／start都会执行，
        // 但是isRunningBackGround依然为true，那么这样就会导致在此判断的runningBackground不准确，因此本文使用SP做判断
        boolean appIsRunningBackGround_sp = SharePreferenceUtils.getInstance(mActivity).isRunningBackground(false);
        // 多处调用了此方法，会造成用户多次执行该方法，因此需要区分调用此方法遇到的条件

        // 区分条件
        // isFromResume 为真，说明是来自resume回调
        // isFromBroadcaster 为真，说明是来自广播

        if (isFromBroadcaster || isFromResume) {
            // 如果在后台，并且切换到了单机模式，并且不用响离线新消息提示
            if (appIsRunningBackGround_sp) {
                // In the background, notifications are cleared only for a broadcast while
                // NetStateReceiver reports the offline-with-no-set-state case; otherwise nothing
                // happens.
                if (isFromBroadcaster && NetStateReceiver.isOfflineWithNoSetState(PalmchatApp.getApplication())) {
                    CommonUtils.cancelNoticefacation(PalmchatApp.getApplication());
                    CommonUtils.cancelNetUnavailableNoticefacation();
                    CommonUtils.cancelAllNotification(PalmchatApp.getApplication());
                }
            } else {
                // 前台运行，回到启动页
                SharePreferenceUtils.getInstance(PalmchatApp.getApplication()).setRouteChangeToastOnMain(true);
                PalmPlayInitManager.releaseWithRouteChange();
                // 将现有的所有Activity进行出栈，由启动模式进行进栈
                ActivityUtility.switchTo(mActivity, LaunchActivity.class, ActivityUtility.Params.build().put(
                        "KEY_IS_POP_ALL", true));
                mActivity.finish();
            }
        }
    }

}
