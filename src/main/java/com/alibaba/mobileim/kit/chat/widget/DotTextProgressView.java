/*
 * Animates trailing dots with a runnable that reposts itself every 500 ms while the view is
 * visible; setVisibility starts or stops it, and detaching stops it.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 进行中提示(如翻译中)：显示时末尾的点每0.5秒在1到3个之间循环
 */
public class DotTextProgressView extends TextView {

	private static final long DOT_INTERVAL = 500L;
	private int mDotCount;

	private final Runnable mDotRunnable = new Runnable() {
		@Override
		public void run() {
			// Counts 1, 2, 3, 1 and so on, since from 3 the step gives 3 % 3 + 1 = 1.
			mDotCount = mDotCount % 3 + 1;
			CharSequence current = getText();
			int end = current.length();
			// Existing trailing dots are stripped first, so the base text never grows.
			while (end > 0 && current.charAt(end - 1) == '.') {
				end--;
			}
			StringBuilder dots = new StringBuilder(current.subSequence(0, end));
			for (int i = 0; i < mDotCount; i++) {
				dots.append('.');
			}
			setText(dots);
			postDelayed(this, DOT_INTERVAL);
		}
	};

	public DotTextProgressView(Context context) {
		super(context);
	}

	public DotTextProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DotTextProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Removing the runnable first keeps repeated VISIBLE calls from stacking several loops.
		removeCallbacks(mDotRunnable);
		if (visibility == VISIBLE) {
			post(mDotRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mDotRunnable);
		super.onDetachedFromWindow();
	}
}
