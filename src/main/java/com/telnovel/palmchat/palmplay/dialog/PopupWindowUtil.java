/*
 * Builds the popups for the offline main screen. One shows the coin balance with a recharge
 * button; the other shows a VIP entry and help entry, and once the device is activated it shows
 * the remaining member time. The member popup registers a refresh callback on the activity, which
 * posts to a Handler that rewrites the label. Both popups go through setPopAttr for a transparent
 * background and focus.
 */
package com.telnovel.palmchat.palmplay.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.PalmPlayOfflineMainActivity;
import com.telnovel.palmchat.palmplay.interfaces.IDataRefresh;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.fennolix.gphone.R;

/**
 * Builds the popups for the offline main screen. Each member popup keeps its own member label,
 * which its refresh handler writes to.
 */
public class PopupWindowUtil {


	public static PopupWindow getPalmPlayOfflineMainUIProfilePop(
			Activity mActivity, String coin, View.OnClickListener l) {

		View convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_palmplay_offline_main_profile_pop, null);
		((TextView) convertView.findViewById(R.id.tv_coin))
				.setText(coin == null ? "" : coin);
		convertView.findViewById(R.id.btn_recharge).setOnClickListener(l);
		PopupWindow mPopupWindow = new PopupWindow(convertView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// ColorDrawable(0) is fully transparent.
		setPopAttr(mPopupWindow, new ColorDrawable(0));
		return mPopupWindow;
	}

	public static PopupWindow getPalmPlayOfflineMainUIMemberPop(final Activity mActivity, View.OnClickListener l) {
		

	   View	convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_palmplay_offline_main_member_pop, null);
		final TextView vip = (TextView) convertView.findViewById(R.id.palmplay_offline_member_vip);
		vip.setOnClickListener(l);
		convertView.findViewById(R.id.palmplay_offline_member_help).setOnClickListener(l);
		// Once activated, the VIP label shows the remaining time instead and stops being
		// clickable, so l is no longer fired from it.
		if (PhoneDeviceInfo.isActivate()){//如果激活了当前设备

			// Puts the remaining time in place of the "{$targetName}" placeholder in the string
			// resource.
			String str = PalmPlayCommonUtils.replace(mActivity.getResources().getString(R.string.member_time_remaining), "{$targetName}", PhoneDeviceInfo.getTimeRemaining()+"");

			vip.setText(str);
			vip.setClickable(false);
		}

		PopupWindow mPopupWindow = new PopupWindow(convertView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setPopAttr(mPopupWindow, new ColorDrawable(0));

		// The no-argument Handler binds to the calling thread's Looper, so the label is written on
		// that thread even if onDataRefresh is called elsewhere.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Rewrites the label on every message, whether or not the device is activated, and
				// ignores msg.what.
				String str = PalmPlayCommonUtils.replace(mActivity.getResources().getString(R.string.member_time_remaining), "{$targetName}", PhoneDeviceInfo.getTimeRemaining()+"");

				vip.setText(str);
			}
		};
		((PalmPlayOfflineMainActivity)mActivity).setIDataRefresh(new IDataRefresh() {
			@Override
			public void onDataRefresh(Context context) {
				handler.sendEmptyMessage(1000);

			}
		});




		return mPopupWindow;
	}



	public static void PalmPlayOfflineMainUIMemberPopDismiss(PopupWindow pop) {
		pop.dismiss();
	}



	/**
	 * Focus and touch settings take effect the next time the popup is shown; the callers here have
	 * not shown it yet when this runs.
	 */
	public static void setPopAttr(PopupWindow popupWindow, Drawable drawable) {
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.update();
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
	}
}
