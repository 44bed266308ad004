/*
 * Gives a layout rounded corners and an edge stroke. Its owner calls beforeDraw, draws itself,
 * then calls afterDraw with the returned save count. beforeDraw clips to a rounded rectangle using
 * the four corner radii. afterDraw restores the canvas and, if the stroke width is above zero,
 * strokes a rounded rectangle inset by half the stroke width. Each setter invalidates the view.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Rounded corners for a layout: the background and children are clipped to a rounded rect, and an
 * optional stroke is drawn along its edge. Each corner has its own radius.
 */
class RoundedViewHelper {

    private final View mView;
    /** top-left, top-right, bottom-right, bottom-left */
    private final float[] mRadii = new float[4];
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RoundedViewHelper(View view) {
        mView = view;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // Width 0 means no stroke, since afterDraw draws only when the width is above 0.
        mStrokePaint.setStrokeWidth(0);
    }

    void setRadius(float radius) {
        // Only this sets the bottom corners; the single-corner setters cover the top two.
        for (int i = 0; i < mRadii.length; i++) {
            mRadii[i] = radius;
        }
        mView.invalidate();
    }

    void setTopLeftRadius(float radius) {
        mRadii[0] = radius;
        mView.invalidate();
    }

    void setTopRightRadius(float radius) {
        mRadii[1] = radius;
        mView.invalidate();
    }

    void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        mView.invalidate();
    }

    void setStrokeWidth(float width) {
        mStrokePaint.setStrokeWidth(width);
        mView.invalidate();
    }

    private boolean isRounded() {
        // With all radii at 0, no clip is applied.
        return mRadii[0] > 0 || mRadii[1] > 0 || mRadii[2] > 0 || mRadii[3] > 0;
    }

    /** Clips the canvas before the view draws; returns the save count for afterDraw. */
    int beforeDraw(Canvas canvas) {
        // The canvas is saved even without a clip, so afterDraw's restore always matches.
        int save = canvas.save();
        if (isRounded()) {
            mRect.set(0, 0, mView.getWidth(), mView.getHeight());
            mPath.reset();
            // Each corner gets equal x and y radii, in the order top-left, top-right,
            // bottom-right, bottom-left.
            mPath.addRoundRect(mRect, new float[]{mRadii[0], mRadii[0], mRadii[1], mRadii[1],
                    mRadii[2], mRadii[2], mRadii[3], mRadii[3]}, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        return save;
    }

    void afterDraw(Canvas canvas, int save) {
        // The clip is removed before stroking, so the stroke is not cut off at the corners.
        canvas.restoreToCount(save);
        float strokeWidth = mStrokePaint.getStrokeWidth();
        if (strokeWidth > 0) {
            float half = strokeWidth / 2;
            // A 4 px stroke uses the rect (2, 2, w - 2, h - 2), so its outer edge meets the view's
            // bounds.
            mRect.set(half, half, mView.getWidth() - half, mView.getHeight() - half);
            mPath.reset();
            mPath.addRoundRect(mRect, new float[]{mRadii[0], mRadii[0], mRadii[1], mRadii[1],
                    mRadii[2], mRadii[2], mRadii[3], mRadii[3]}, Path.Direction.CW);
            canvas.drawPath(mPath, mStrokePaint);
        }
    }
}
