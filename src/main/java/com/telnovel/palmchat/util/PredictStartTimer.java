package com.telnovel.palmchat.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows a banner for a fixed time, then calls back (the prediction page then shows its next
 * announcement). Post the instance on timerHandler to start it; stopTimer cancels the callback.
 */
public class PredictStartTimer implements Runnable {
	/**
	 * How long one announcement stays before the next one.
	 */
	private static final long SHOW_MILLIS = 5000;
	public static Handler timerHandler = new Handler(Looper.getMainLooper());

	private final View mBanner;
	private final StopPrecitStartTimer mCallback;
	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			mCallback.onStopPrecictTimer();
		}
	};

	private PredictStartTimer(View banner, StopPrecitStartTimer callback) {
		mBanner = banner;
		mCallback = callback;
	}

	public static PredictStartTimer startTimer(View banner, StopPrecitStartTimer callback) {
		return new PredictStartTimer(banner, callback);
	}

	@Override
	public void run() {
		mBanner.setVisibility(View.VISIBLE);
		timerHandler.postDelayed(mEnd, SHOW_MILLIS);
	}

	/**
	 * Cancels this timer: the banner is left as it is and no callback follows.
	 */
	public void stopTimer(View banner) {
		timerHandler.removeCallbacks(this);
		timerHandler.removeCallbacks(mEnd);
	}

	public interface StopPrecitStartTimer {
		void onStopPrecictTimer();
	}
}
