/*
 * A ViewPager that asks its ancestors not to intercept touches while a finger is down or moving on
 * it, and lifts that request on up or cancel, so a parent cannot take over a swipe in progress.
 */
package com.telnovel.palmchat.palmplay.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PalmPlayCustomViewPager extends ViewPager {

    public PalmPlayCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PalmPlayCustomViewPager(Context context) {
        super(context);
    }

    /**
     * Keeps the parent from intercepting touches while the pager is being dragged,
     * and always reports the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        boolean handled = true;
        switch (arg0.getAction()) {
            case MotionEvent.ACTION_DOWN:
                super.requestDisallowInterceptTouchEvent(true);
                break;

			case MotionEvent.ACTION_MOVE:
				super.requestDisallowInterceptTouchEvent(true);
                break;
			case MotionEvent.ACTION_CANCEL:
				super.requestDisallowInterceptTouchEvent(false);
                break;
			case MotionEvent.ACTION_UP:
				super.requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Reports true even when the base class does not, so the pager keeps getting the rest of a
        // gesture after the down event.
        return super.onTouchEvent(arg0) || handled;
    }
}
