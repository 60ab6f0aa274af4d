package com.telnovel.palmchat.palmplay.model.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * The page view of the e-book reader. BookPageFactory draws the page being left into the current
 * bitmap and the page being turned to into the next bitmap when a touch goes down; the widget
 * then slides between them: turning forward (touch on the right half) the current page slides
 * off to the left and uncovers the next one, turning back (left half) the previous page slides in
 * from the left over the current one. The drag moves the page with the finger; on release a
 * Scroller finishes the turn. After the first turn the widget rests on the next bitmap, where the
 * factory draws its refreshes from then on.
 */
public class PageWidget extends View {

	private static final int TURN_DURATION = 400;

	private int mWidth;
	private int mHeight;
	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;
	private final Scroller mScroller;
	private final Paint mEdgePaint = new Paint();

	/**
	 * Corner picked by calcCornerXY: 0 (left half, turning back) or the width.
	 */
	private int mCornerX;
	private float mDownX;
	/**
	 * How far the turn has gone, 0 to the width.
	 */
	private int mOffset;
	private boolean mTurning;
	private boolean mTurned;

	public PageWidget(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		mScroller = new Scroller(context);
		mEdgePaint.setColor(Color.GRAY);
		mEdgePaint.setStrokeWidth(2);
	}

	public void setBitmaps(Bitmap curPageBitmap, Bitmap nextPageBitmap) {
		mCurPageBitmap = curPageBitmap;
		mNextPageBitmap = nextPageBitmap;
	}

	/**
	 * Picks the side the turn starts from: a touch on the left half turns back, on the right half
	 * forward (a slide needs no vertical corner, so y is not used).
	 */
	public void calcCornerXY(float x, float y) {
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
	}

	/**
	 * True when the turn goes back to the previous page.
	 */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	/**
	 * Ends a running turn at once, showing the page turned to.
	 */
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mOffset = mWidth;
			mTurning = false;
			invalidate();
		}
	}

	/**
	 * Down starts a turn, move drags it, up (or cancel) lets the Scroller finish it.
	 */
	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mOffset = 0;
				mTurning = true;
				mTurned = true;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTurning) {
					mOffset = dragOffset(event.getX());
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTurning) {
					mOffset = dragOffset(event.getX());
					mScroller.startScroll(mOffset, 0, mWidth - mOffset, 0, TURN_DURATION);
					invalidate();
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * The finger's way from the down point in the turn's direction, within 0 and the width.
	 */
	private int dragOffset(float x) {
		float moved = DragToRight() ? x - mDownX : mDownX - x;
		return (int) Math.max(0, Math.min(mWidth, moved));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			if (mScroller.isFinished()) {
				mTurning = false;
			}
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null || mNextPageBitmap == null) {
			return;
		}
		if (!mTurning) {
			canvas.drawBitmap(mTurned ? mNextPageBitmap : mCurPageBitmap, 0, 0, null);
			return;
		}
		if (DragToRight()) {
			// the previous page slides in from the left over the current one
			int left = mOffset - mWidth;
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			canvas.drawBitmap(mNextPageBitmap, left, 0, null);
			canvas.drawLine(mOffset, 0, mOffset, mHeight, mEdgePaint);
		} else {
			// the current page slides off to the left and uncovers the next one
			int left = -mOffset;
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
			canvas.drawBitmap(mCurPageBitmap, left, 0, null);
			canvas.drawLine(left + mWidth, 0, left + mWidth, mHeight, mEdgePaint);
		}
	}
}
