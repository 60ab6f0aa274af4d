/*
 * A ViewPager that takes a gesture from its children once the finger has moved more than one pixel
 * sideways from where it went down.
 */
package com.telnovel.palmchat.palmplay.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScreenShotViewPager extends ViewPager {

    private float DownX;// 按下时的x坐标
    private float DownY;// 按下时的y坐标

    public ScreenShotViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenShotViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                // Raw screen coordinates are used, so the offsets of child views do not affect the
                // distance.
                DownX = ev.getRawX();
                DownY = ev.getRawY();
                break;
            case (MotionEvent.ACTION_MOVE):
                float moveX = ev.getRawX() - DownX;
                float moveY = ev.getRawY() - DownY;
                // Only horizontal movement counts; vertical movement alone never makes the pager
                // intercept.
                if(Math.abs(moveX) > 1.0f ){
                    return true;
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }
}
