package com.telnovel.palmchat.ui.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Side menu container. showMenu shows it and tells the OnOpenedListener.
 */
public class SlidingMenu extends RelativeLayout {

	private OnOpenedListener mOpenedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void showMenu() {
		setVisibility(VISIBLE);
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}
}
