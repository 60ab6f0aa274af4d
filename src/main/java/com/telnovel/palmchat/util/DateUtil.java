package com.telnovel.palmchat.util;

import android.content.Context;

import com.fennolix.gphone.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the prediction game.
 */
public class DateUtil {

	/**
	 * "Ends MM-dd HH:mm" in local time for an event's stop time (epoch milliseconds).
	 */
	public static String getPredictEndTime(Context context, long stopTime) {
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(stopTime));
		return CommonUtils.replace(context.getString(R.string.predict_end_time), "{$targetName}", time);
	}
}
