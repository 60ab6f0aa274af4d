/*
 * Stand-in for the app's native core (com.core): the common part of the HTTP stand-in. A request
 * gets a handle at once; its answer, computed by the stand-in, reaches the caller's
 * AfHttpResultListener later on the main thread, the way the native core answers.
 */
package com.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.core.listener.AfHttpResultListener;

public abstract class AfCoreBase {

	/** Result codes of the core: 0 is success, 4096 a network failure. */
	public static final int CODE_OK = 0;
	public static final int CODE_NETWORK = 4096;

	private static int sNextHandle = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final SparseArray<Runnable> mPending = new SparseArray<Runnable>();

	/**
	 * Queues one answer on the main thread and returns the request's handle (never 0).
	 */
	protected int answer(final AfHttpResultListener listener, final int flag, final int code,
			final Object result, final Object userData) {
		final int handle;
		synchronized (AfCoreBase.class) {
			handle = sNextHandle++;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				mPending.remove(handle);
				if (listener != null) {
					listener.AfOnResult(handle, flag, code, code == CODE_OK ? 200 : 0, result, userData);
				}
			}
		};
		mPending.put(handle, task);
		mHandler.post(task);
		return handle;
	}

	/** Drops the answer of a request that has not been delivered yet. */
	public void AfHttpCancel(int handle) {
		Runnable task = mPending.get(handle);
		if (task != null) {
			mHandler.removeCallbacks(task);
			mPending.remove(handle);
		}
	}

	protected Handler getMainHandler() {
		return mHandler;
	}
}
