package com.telnovel.palmchat.ui.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The prize wheel. startPlayPredict draws one segment per points value, spins the wheel and
 * stops with the segment of the won points under the pointer at the top, then hides the wheel
 * and calls animationStoped. It draws nothing while no spin was started.
 */
public class FlowerAniView extends View {

	/** Full turns before the wheel settles. */
	private static final int TURNS = 5;
	private static final long DURATION = 4000;
	private static final int[] COLORS = { Color.rgb(255, 193, 7), Color.rgb(255, 112, 67) };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final Path mPointer = new Path();
	private int[] mSegmentPoints;
	/** Current rotation of the wheel in degrees, clockwise. */
	private float mRotation;
	private ValueAnimator mAnimator;

	public FlowerAniView(Context context) {
		super(context);
	}

	public FlowerAniView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface AnimationChangeListener {
		void animationStoped();
	}

	/**
	 * Spins to the first segment whose points equal winPoints (segment 0 when none does).
	 */
	public void startPlayPredict(final AnimationChangeListener listener, int[] segmentPoints, int winPoints) {
		stopPlayPredict();
		mSegmentPoints = segmentPoints;
		setVisibility(VISIBLE);
		int win = 0;
		for (int i = 0; i < segmentPoints.length; i++) {
			if (segmentPoints[i] == winPoints) {
				win = i;
				break;
			}
		}
		// Segment i spans [i*sweep, (i+1)*sweep) clockwise from the top; the wheel turns
		// clockwise, so its middle reaches the top pointer after turning 360 - (i + 0.5)*sweep.
		// For example, 6 segments and win 2: sweep 60, end at 5*360 + 210 = 2010 degrees.
		float sweep = 360f / segmentPoints.length;
		float end = TURNS * 360 + 360 - (win + 0.5f) * sweep;
		mAnimator = ValueAnimator.ofFloat(0, end);
		mAnimator.setDuration(DURATION);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRotation = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A spin stopped by stopPlayPredict does not report.
				if (!cancelled) {
					setVisibility(GONE);
					listener.animationStoped();
				}
			}
		});
		mAnimator.start();
	}

	/** Stops a running spin without calling the listener. */
	public void stopPlayPredict() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSegmentPoints == null || mSegmentPoints.length == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.9f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float sweep = 360f / mSegmentPoints.length;

		canvas.save();
		canvas.rotate(mRotation, cx, cy);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(radius / 6);
		for (int i = 0; i < mSegmentPoints.length; i++) {
			// Canvas angles start at 3 o'clock; -90 puts segment 0 at the top.
			mPaint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(mOval, -90 + i * sweep, sweep, true, mPaint);
			// The label is drawn at 60 % of the radius on the segment's middle line.
			double angle = Math.toRadians(-90 + (i + 0.5) * sweep);
			float tx = cx + (float) (Math.cos(angle) * radius * 0.6);
			float ty = cy + (float) (Math.sin(angle) * radius * 0.6);
			mPaint.setColor(Color.WHITE);
			canvas.drawText(String.valueOf(mSegmentPoints[i]), tx, ty, mPaint);
		}
		canvas.restore();

		// The fixed pointer at the top, pointing down into the wheel.
		mPointer.reset();
		mPointer.moveTo(cx - radius / 10, cy - radius - radius / 10);
		mPointer.lineTo(cx + radius / 10, cy - radius - radius / 10);
		mPointer.lineTo(cx, cy - radius + radius / 6);
		mPointer.close();
		mPaint.setColor(Color.RED);
		canvas.drawPath(mPointer, mPaint);
	}
}
