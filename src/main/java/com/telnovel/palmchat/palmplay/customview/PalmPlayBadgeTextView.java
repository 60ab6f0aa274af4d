package com.telnovel.palmchat.palmplay.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.fennolix.gphone.R;

/**
 * Count badge: white number on a round coloured background, or in circle point mode a plain
 * dot without a number. A count above the maximum shows as "max+"; a zero count hides the
 * number badge. Styleable PalmPlayBadgeTextView: bvMinWidth, bvMinHeight, bvBackgroundColor,
 * bvIsAlwaysCircleBg (a circle even for several digits, else a pill), bvIsCirclePointMode,
 * bvCirclePointWidth, bvCirclePointHeight.
 */
public class PalmPlayBadgeTextView extends TextView {

	private static final int DEFAULT_MAX = 99;

	private int mMinWidth;
	private int mMinHeight;
	private int mBackgroundColor;
	private boolean mAlwaysCircleBg;
	private boolean mCirclePointMode;
	private int mCirclePointWidth;
	private int mCirclePointHeight;
	private int mMax = DEFAULT_MAX;

	public PalmPlayBadgeTextView(Context context) {
		this(context, null);
	}

	public PalmPlayBadgeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PalmPlayBadgeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PalmPlayBadgeTextView);
		mMinWidth = a.getDimensionPixelSize(R.styleable.PalmPlayBadgeTextView_bvMinWidth, (int) (16 * density));
		mMinHeight = a.getDimensionPixelSize(R.styleable.PalmPlayBadgeTextView_bvMinHeight, (int) (16 * density));
		mBackgroundColor = a.getColor(R.styleable.PalmPlayBadgeTextView_bvBackgroundColor, Color.RED);
		mAlwaysCircleBg = a.getBoolean(R.styleable.PalmPlayBadgeTextView_bvIsAlwaysCircleBg, false);
		mCirclePointMode = a.getBoolean(R.styleable.PalmPlayBadgeTextView_bvIsCirclePointMode, false);
		mCirclePointWidth = a.getDimensionPixelSize(R.styleable.PalmPlayBadgeTextView_bvCirclePointWidth, (int) (8 * density));
		mCirclePointHeight = a.getDimensionPixelSize(R.styleable.PalmPlayBadgeTextView_bvCirclePointHeight, (int) (8 * density));
		a.recycle();
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setSingleLine(true);
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
		updateBackground();
	}

	/**
	 * Switches between dot and number badge and shows count (numbers above max as "max+").
	 */
	public void setAttr(boolean circlePointMode, boolean alwaysCircleBg, int count, int max) {
		mCirclePointMode = circlePointMode;
		mAlwaysCircleBg = alwaysCircleBg;
		mMax = max;
		updateBackground();
		setCount(count);
	}

	/**
	 * A dot ignores the count. A number badge shows it, and hides itself at 0.
	 */
	public void setCount(int count) {
		if (mCirclePointMode) {
			setText("");
		} else {
			setText(count > mMax ? mMax + "+" : String.valueOf(count));
			setVisibility(count > 0 ? VISIBLE : GONE);
		}
		requestLayout();
	}

	private void updateBackground() {
		GradientDrawable background = new GradientDrawable();
		background.setColor(mBackgroundColor);
		if (mCirclePointMode || mAlwaysCircleBg) {
			background.setShape(GradientDrawable.OVAL);
		} else {
			background.setShape(GradientDrawable.RECTANGLE);
			// Clamped to half the height when drawn, so the ends are round.
			background.setCornerRadius(1000);
		}
		setBackground(background);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mCirclePointMode) {
			setMeasuredDimension(mCirclePointWidth, mCirclePointHeight);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = Math.max(getMeasuredWidth(), mMinWidth);
		int height = Math.max(getMeasuredHeight(), mMinHeight);
		if (mAlwaysCircleBg) {
			width = height = Math.max(width, height);
		}
		setMeasuredDimension(width, height);
	}
}
