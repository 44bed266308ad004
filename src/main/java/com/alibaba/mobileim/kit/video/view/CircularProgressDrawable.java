/*
 * Draws a progress ring inside the drawable's bounds. setProgress clamps the fraction and asks for
 * a redraw, and draw turns it into an arc that starts at the top and sweeps clockwise.
 */
package com.alibaba.mobileim.kit.video.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 视频消息上传/下载时画在封面上的环形进度
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;

    public CircularProgressDrawable(int color, float strokeWidth) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
    }

    /** @param progress 0~1 */
    public void setProgress(float progress) {
        // Values outside 0..1 are clamped, so 1.5 draws a full ring and -0.2 gives a zero sweep.
        mProgress = Math.max(0, Math.min(1, progress));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the ring
        // inside the bounds; with width 8, bounds of 0..100 give an oval of 4..96.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(getBounds());
        mOval.inset(inset, inset);
        // -90 degrees is the top; progress 0.25 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
