package com.telnovel.palmchat.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a coloured underline, one page wide, under the current page of a ViewPager and follows
 * the pager while it scrolls. It becomes the pager's page listener and forwards every event to
 * the listener given in setOnPageChangeListener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
	private int mCurrentPage;
	private float mPositionOffset;
	/** When true the line shows only while the pager moves. */
	private boolean mFades;

	public UnderlinePageIndicator(Context context) {
		super(context);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setFades(boolean fades) {
		mFades = fades;
		invalidate();
	}

	public void setSelectedColor(int selectedColor) {
		mPaint.setColor(selectedColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0 || (mFades && mScrollState == ViewPager.SCROLL_STATE_IDLE)) {
			return;
		}
		// For example, a 720px wide view with 3 pages draws a 240px line; at page 1 with
		// offset 0.5 it starts at 360px.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A page chosen by setCurrentItem without scrolling moves the line at once.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPositionOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
