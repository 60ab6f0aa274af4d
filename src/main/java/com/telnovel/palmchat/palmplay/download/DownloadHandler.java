/*
 * Lazily creates a process-wide singleton whose first construction builds a shared Handler and
 * starts DownloadService if it is not running. The Handler passes each message to the single
 * DownloadHandleMessage callback set through setDownloadHandleMessage. Until a callback is set,
 * messages are dropped. A new callback replaces the old one.
 */
package com.telnovel.palmchat.palmplay.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.telnovel.palmchat.PalmchatApp;

public class DownloadHandler {
	private static DownloadHandler mInstance;
	/**
	 * Empty array used only as a monitor for the lazy creation in getInstance.
	 */
	private static byte[] lock = new byte[0];

	private DownloadHandler() {
		// Any exception here is printed and swallowed, so getInstance still returns an instance.
		// If the first caller's thread has no Looper, new Handler() throws, the Handler stays
		// null, and the service is not started.
		try {
			/**
			 * 初始化时 初始化Handler
			 */
			HandlerHolder.getHandler();
			if(!DownloadService.isServiceRunning(PalmchatApp.getApplication()))
				PalmchatApp.getApplication().startService(new Intent(PalmchatApp.getApplication(), DownloadService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static DownloadHandler getInstance() {
		// Double-checked: the lock is only taken when no instance exists yet.
		if (mInstance == null) {
			synchronized (lock) {// 同步锁
				if (mInstance == null) {
					mInstance = new DownloadHandler();
				}
			}
		}
		return mInstance;
	}

	public Handler getHandler() {
		return HandlerHolder.getHandler();
	}

	private static class HandlerHolder {

		/**
		 * Read at dispatch time, so a replaced callback also gets messages that were already
		 * queued.
		 */
		private static DownloadHandleMessage mDownloadHandleMessage;
		private static Handler mHandler;

		private static byte[] mLock = new byte[0];

		/**
		 * 接口下载通知Handler 消息
		 * 
		 * @param mDownloadHandleMessage
		 */
		public static void setDownloadHandleMessage(
				DownloadHandleMessage mDownloadHandleMessage) {
			HandlerHolder.mDownloadHandleMessage = mDownloadHandleMessage;
		}

		public static Handler getHandler() {
			if (mHandler == null) {
				synchronized (mLock) {// 同步锁
					if (mHandler == null) {
						mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// Messages that arrive before a callback is set are discarded.
								if (mDownloadHandleMessage!=null) {
									// The Message is passed as the single vararg element.
									mDownloadHandleMessage
                                            .downloadHandleMessage(msg);
								}
							}
						};
					}
				}
			}
			return mHandler;
		}

	}

	/**
	 * 接口下载通知Handler 消息
	 * 
	 * */
	public interface DownloadHandleMessage {
		public void downloadHandleMessage(Object... objects);
	}

	public void setDownloadHandleMessage(
			DownloadHandleMessage mDownloadHandleMessage) {
		HandlerHolder.setDownloadHandleMessage(mDownloadHandleMessage);
	}

}
