/*
 * Callback pair separating plain scroll-change notices from ones carrying the touch event.
 */
package com.telnovel.palmchat.ui.customview;

import android.view.MotionEvent;

public interface ScrollViewTouchEventFrozen {
	
	
	public void onScrollChanged();
	public void onScrollChangedFrozen(MotionEvent ev);



}
