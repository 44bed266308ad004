/*
 * Paints a white rounded-rectangle bubble behind its children, with an optional triangular leg
 * that points out of one side. The bubble is inset by half of PADDING on every side, and the leg
 * fills the strip between that edge and the view's own edge. setBubbleParams picks the side and
 * the leg's position along it, then redraws. onDraw rebuilds the whole path from the current size
 * on each draw.
 */
package com.alibaba.mobileim.kit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.RelativeLayout;

/**
 * 气泡背景的布局：圆角框，某一边带一个指向锚点的小三角(腿)
 */
public class BubbleRelativeLayout extends RelativeLayout {

	/**
	 * 腿所在的边
	 */
	public enum BubbleLegOrientation {
		TOP, LEFT, RIGHT, BOTTOM, NONE
	}

	/** 四周留给腿的内边距(px) */
	public static final int PADDING = 30;
	/**
	 * Used as the margin that keeps the leg's tip away from the corners. The base itself is half
	 * this wide on each side of the tip: 15px either way.
	 */
	private static final int LEG_HALF_BASE = 30;
	private static final float CORNER_RADIUS = 8f;

	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	/**
	 * NONE draws only the rounded box.
	 */
	private BubbleLegOrientation mBubbleOrientation = BubbleLegOrientation.LEFT;
	private float mBubbleLegOffset;

	public BubbleRelativeLayout(Context context) {
		super(context);
		// A ViewGroup skips onDraw by default; this turns it back on so the bubble gets painted.
		setWillNotDraw(false);
		// Children are kept clear of the bubble's edge and leg. The bubble uses the constant, not
		// the current padding, so a later setPadding moves children but not the bubble.
		setPadding(PADDING, PADDING, PADDING, PADDING);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(Color.WHITE);
	}

	/**
	 * @param bubbleOrientation 腿所在的边
	 * @param bubbleOffset 腿在该边上的位置(px)
	 */
	public void setBubbleParams(BubbleLegOrientation bubbleOrientation, float bubbleOffset) {
		mBubbleOrientation = bubbleOrientation;
		mBubbleLegOffset = bubbleOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// The box edge sits 15px in from the view edge, so with padding 30 the children start 15px
		// inside the box.
		float half = PADDING / 2f;
		mPath.reset();
		mPath.addRoundRect(new RectF(half, half, width - half, height - half), CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
		float offset = mBubbleLegOffset;
		switch (mBubbleOrientation) {
			case TOP:
				// Clamps the tip away from the corners: on a 200px-wide view the tip's x stays
				// within 45..155, so an offset of 10 draws at 45.
				offset = Math.max(half + LEG_HALF_BASE, Math.min(width - half - LEG_HALF_BASE, offset));
				// The base runs along the box's top edge from offset-15 to offset+15, and the tip
				// touches the view's top edge at y=0.
				addLeg(offset - LEG_HALF_BASE / 2f, half, offset, 0, offset + LEG_HALF_BASE / 2f, half);
				break;
			case BOTTOM:
				offset = Math.max(half + LEG_HALF_BASE, Math.min(width - half - LEG_HALF_BASE, offset));
				addLeg(offset - LEG_HALF_BASE / 2f, height - half, offset, height, offset + LEG_HALF_BASE / 2f, height - half);
				break;
			case LEFT:
				// Side legs are clamped against the height instead of the width.
				offset = Math.max(half + LEG_HALF_BASE, Math.min(height - half - LEG_HALF_BASE, offset));
				addLeg(half, offset - LEG_HALF_BASE / 2f, 0, offset, half, offset + LEG_HALF_BASE / 2f);
				break;
			case RIGHT:
				offset = Math.max(half + LEG_HALF_BASE, Math.min(height - half - LEG_HALF_BASE, offset));
				addLeg(width - half, offset - LEG_HALF_BASE / 2f, width, offset, width - half, offset + LEG_HALF_BASE / 2f);
				break;
			default:
				break;
		}
		// The bubble is drawn before super.onDraw, and children are drawn after onDraw, so
		// everything else lands on top of it.
		canvas.drawPath(mPath, mFillPaint);
		super.onDraw(canvas);
	}

	private void addLeg(float x1, float y1, float x2, float y2, float x3, float y3) {
		// Each leg is a closed triangle added to the box path, so a single fill paints the box and
		// the leg together.
		Path leg = new Path();
		leg.moveTo(x1, y1);
		leg.lineTo(x2, y2);
		leg.lineTo(x3, y3);
		leg.close();
		mPath.addPath(leg);
	}
}
