/*
 * Draws a one-pixel dashed line across the top edge or down the left edge, whichever is longer,
 * using a dash length, gap and color that only the four-argument constructor can set. Once the
 * view first gets a non-zero size, it stops forwarding layout requests for the rest of its life.
 */
package com.taobao.weapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class WeDashedLineView extends View {

	private float mDashGap = 1;
	private float mDashWidth = 1;
	private int mColor = Color.GRAY;

	private boolean mIsBlockRequest = false;

	public WeDashedLineView(Context context) {
		super(context);
	}

	public WeDashedLineView(Context context, float dashGap, float dashWidth,
			int color) {
		super(context);
		this.mDashGap = dashGap;
		this.mDashWidth = dashWidth;
		this.mColor = color;
	}

	public WeDashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(mColor);
		final Path path = new Path();
		// Orientation follows the aspect: 200x2 draws horizontally, while 2x200 or a square 50x50
		// draws vertically.
		if (getWidth() > this.getHeight()) {
			path.moveTo(0, 0);
			path.lineTo(getWidth(), 0);
		} else {
			path.moveTo(0, 0);
			path.lineTo(0, getHeight());
		}

		// The array alternates on and off lengths, so mDashWidth is drawn and mDashGap skipped,
		// starting 1 pixel into the pattern.
		PathEffect effects = new DashPathEffect(new float[] { mDashWidth,
				mDashGap }, 1);
		paint.setPathEffect(effects);

		canvas.drawPath(path, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mIsBlockRequest) {
			// This is the flag's only write and nothing clears it, so once the view has been sized
			// to, say, 100x1, every later requestLayout is ignored.
			if (w > 0 && h > 0) {
				mIsBlockRequest = true;
			}
		}
	}

	@Override
	public void requestLayout() {
		if (!mIsBlockRequest) {
			super.requestLayout();
		}
	}
}
