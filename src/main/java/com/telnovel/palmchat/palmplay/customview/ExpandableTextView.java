package com.telnovel.palmchat.palmplay.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolix.gphone.R;

/**
 * Description text that shows at most maxCollapsedLines lines, with a button below that expands
 * it to its full length and collapses it again (the line count and the text's alpha are
 * animated over animDuration). The button shows only when the text is longer than that. The
 * layout gives the children: a TextView with id expandable_text and a button (ImageButton for
 * the expand/collapse icons) with id expand_collapse.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int DEFAULT_MAX_COLLAPSED_LINES = 8;
	private static final int DEFAULT_ANIM_DURATION = 300;
	private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

	private TextView mTv;
	private View mButton;

	private int mMaxCollapsedLines;
	private int mAnimationDuration;
	private float mAnimAlphaStart;
	private Drawable mExpandDrawable;
	private Drawable mCollapseDrawable;

	private boolean mCollapsed = true;
	/**
	 * Line count of the whole text, taken in onMeasure.
	 */
	private int mFullLines;
	/**
	 * Set by setText: the next measure decides again whether the text needs the button.
	 */
	private boolean mRelayout;
	private boolean mAnimating;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		mMaxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, DEFAULT_MAX_COLLAPSED_LINES);
		mAnimationDuration = a.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
		mAnimAlphaStart = a.getFloat(R.styleable.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
		mExpandDrawable = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
		mCollapseDrawable = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
		a.recycle();
		if (mExpandDrawable == null) {
			mExpandDrawable = getResources().getDrawable(R.drawable.selector_palmplay_expandable_textview_expand_drawable);
		}
		if (mCollapseDrawable == null) {
			mCollapseDrawable = getResources().getDrawable(R.drawable.selector_palmplay_expandable_textview_collapse_drawable);
		}
		setOrientation(LinearLayout.VERTICAL);
		// Hidden until there is text to show.
		setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	private void findViews() {
		mTv = (TextView) findViewById(R.id.expandable_text);
		mButton = findViewById(R.id.expand_collapse);
		mButton.setOnClickListener(this);
		updateButton();
	}

	public void setText(CharSequence text) {
		mRelayout = true;
		mTv.setText(text);
		setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mRelayout || mAnimating || getVisibility() == View.GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		// Measure the whole text first to learn its line count.
		mButton.setVisibility(View.GONE);
		mTv.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mFullLines = mTv.getLineCount();
		if (mFullLines <= mMaxCollapsedLines) {
			return;
		}
		if (mCollapsed) {
			mTv.setMaxLines(mMaxCollapsedLines);
		}
		mButton.setVisibility(View.VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(View v) {
		if (mButton.getVisibility() != View.VISIBLE || mAnimating) {
			return;
		}
		mCollapsed = !mCollapsed;
		updateButton();
		int from = mCollapsed ? mFullLines : mMaxCollapsedLines;
		int to = mCollapsed ? mMaxCollapsedLines : mFullLines;
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mTv,
				PropertyValuesHolder.ofInt("maxLines", from, to),
				PropertyValuesHolder.ofFloat("alpha", mAnimAlphaStart, 1f));
		animator.setDuration(mAnimationDuration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimating = false;
				mTv.setAlpha(1f);
				// Expanded text keeps no line limit, so a later width change still shows it all.
				mTv.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
			}
		});
		mAnimating = true;
		animator.start();
	}

	private void updateButton() {
		if (mButton instanceof ImageButton) {
			((ImageButton) mButton).setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
		}
	}
}
