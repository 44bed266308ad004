/*
 * A ViewFlipper that catches IllegalArgumentException during detach and then stops flipping, so a
 * failed detach does not crash the list.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 语音播放动画用的ViewFlipper：列表项回收时从窗口移除，某些系统版本上注销广播会抛异常，这里吞掉并停止翻页
 */
public class FixedViewFlipper extends ViewFlipper {

	public FixedViewFlipper(Context context) {
		super(context);
	}

	public FixedViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			// Stopping here keeps the flip animation from going on after a failed detach.
			stopFlipping();
		}
	}
}
