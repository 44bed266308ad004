/*
 * Builds a single Path in the constructor: a rounded body inside the given rect, made smaller on
 * the arrow's side, plus a triangle for the arrow. draw() fills that path and then strokes it. The
 * geometry comes only from the constructor's rect and is never rebuilt, so setBounds does not move
 * or resize the bubble. The _CENTER directions use the same geometry as their plain ones:
 * arrowPosition is always measured from the top or left of the body.
 */
package com.alibaba.mobileim.fundamental.widget.wxbubblelayout;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 带箭头的圆角气泡背景：箭头所在的一边让出箭头的高度，arrowPosition 为箭头起点到该边起点的距离
 */
public class WXBubble extends Drawable {

    private final RectF mRect;
    private final float mArrowWidth;
    private final float mArrowHeight;
    private final float mArrowPosition;
    private final float mStrokeWidth;
    private final float[] mRadii;
    private final WXBubbleArrowDirection mDirection;
    private final Path mPath = new Path();
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WXBubble(RectF rect, float arrowWidth, float cornersRadius, float arrowHeight, float arrowPosition,
                    float strokeWidth, int strokeColor, int bubbleColor, WXBubbleArrowDirection direction) {
        // The same radius is used for all four corners.
        this(rect, arrowWidth, cornersRadius, cornersRadius, cornersRadius, cornersRadius, arrowHeight,
                arrowPosition, strokeWidth, strokeColor, bubbleColor, direction);
    }

    public WXBubble(RectF rect, float arrowWidth, float topLeftRadius, float topRightRadius, float bottomLeftRadius,
                    float bottomRightRadius, float arrowHeight, float arrowPosition, float strokeWidth,
                    int strokeColor, int bubbleColor, WXBubbleArrowDirection direction) {
        mRect = rect;
        mArrowWidth = arrowWidth;
        mArrowHeight = arrowHeight;
        mArrowPosition = arrowPosition;
        mStrokeWidth = strokeWidth;
        // Path.addRoundRect reads x/y pairs clockwise from the top left, so bottom-right comes
        // before bottom-left.
        mRadii = new float[] {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        // A null direction draws the arrow on the left.
        mDirection = direction == null ? WXBubbleArrowDirection.LEFT : direction;
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(bubbleColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setColor(strokeColor);
        buildPath();
    }

    private void buildPath() {
        // A copy, so insetting never changes the caller's rect; insetting by half the stroke keeps
        // the centred stroke inside it, e.g. a 2 px stroke moves each side 1 px.
        RectF body = new RectF(mRect);
        float half = mStrokeWidth / 2;
        body.inset(half, half);
        switch (mDirection) {
            case LEFT:
            case LEFT_CENTER:
                body.left += mArrowHeight;
                mPath.addRoundRect(body, mRadii, Path.Direction.CW);
                // Example with stroke 0, rect left 0, arrowPosition 10, width 12 and height 8:
                // body.left is 8, and the arrow runs (8,10), (0,16), (8,22).
                mPath.moveTo(body.left, body.top + mArrowPosition);
                mPath.lineTo(body.left - mArrowHeight, body.top + mArrowPosition + mArrowWidth / 2);
                mPath.lineTo(body.left, body.top + mArrowPosition + mArrowWidth);
                break;
            case RIGHT:
            case RIGHT_CENTER:
                body.right -= mArrowHeight;
                mPath.addRoundRect(body, mRadii, Path.Direction.CW);
                mPath.moveTo(body.right, body.top + mArrowPosition);
                mPath.lineTo(body.right + mArrowHeight, body.top + mArrowPosition + mArrowWidth / 2);
                mPath.lineTo(body.right, body.top + mArrowPosition + mArrowWidth);
                break;
            case TOP:
            case TOP_CENTER:
                body.top += mArrowHeight;
                mPath.addRoundRect(body, mRadii, Path.Direction.CW);
                mPath.moveTo(body.left + mArrowPosition, body.top);
                mPath.lineTo(body.left + mArrowPosition + mArrowWidth / 2, body.top - mArrowHeight);
                mPath.lineTo(body.left + mArrowPosition + mArrowWidth, body.top);
                break;
            // Covers BOTTOM and BOTTOM_CENTER, the directions not matched above.
            default:
                body.bottom -= mArrowHeight;
                mPath.addRoundRect(body, mRadii, Path.Direction.CW);
                mPath.moveTo(body.left + mArrowPosition, body.bottom);
                mPath.lineTo(body.left + mArrowPosition + mArrowWidth / 2, body.bottom + mArrowHeight);
                mPath.lineTo(body.left + mArrowPosition + mArrowWidth, body.bottom);
                break;
        }
        // Closes the arrow triangle back to its starting point on the body edge.
        mPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mFillPaint);
        // The border is drawn only for a positive width; the fill is always drawn.
        if (mStrokeWidth > 0) {
            canvas.drawPath(mPath, mStrokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Applies to both paints, replacing the alpha of the fill and border colours.
        mFillPaint.setAlpha(alpha);
        mStrokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mFillPaint.setColorFilter(colorFilter);
        mStrokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the colours.
        return PixelFormat.TRANSLUCENT;
    }
}
