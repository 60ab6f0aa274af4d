package com.telnovel.palmchat.ui.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Side menu container, the type of BaseFragment.menu. Nothing in the app opens a side menu, so an
 * OnOpenedListener is never told.
 */
public class SlidingMenu extends RelativeLayout {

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
	}
}
