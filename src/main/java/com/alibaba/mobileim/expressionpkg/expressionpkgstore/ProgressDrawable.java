/*
 * Drawable that draws a horizontal progress bar: the background color fills the whole bar rect,
 * and the front color is drawn over it, clipped to the left share given by percent. onBoundsChange
 * builds the bar rect, shrinking it vertically with fully rounded ends when scaleY is set, and
 * also builds the clip rect; setPercent rebuilds only the clip. The drawable's alpha is multiplied
 * into each color's own alpha.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class ProgressDrawable extends Drawable {

    private Paint paint = new Paint();
    private int backColor = Color.GRAY;
    private int frontColor = Color.GREEN;
    private float radius = 0;
    private float percent = 0;
    private int alpha = 255;
    private Rect clipRect = new Rect();
    private RectF cacheRect = new RectF();
    /**
     * -1 means no scaling. A positive value shrinks the bar's height around its center and forces
     * the radius to half the bar height, but only from the next bounds change.
     */
    private float scaleY = -1;

    public ProgressDrawable(int backColor, int frontColor) {
        this.backColor = backColor;
        this.frontColor = frontColor;
    }

    public ProgressDrawable(int backColor, int frontColor, float radius) {
        this.backColor = backColor;
        this.frontColor = frontColor;
        this.radius = radius;
    }

    /**
     * The new radius is not redrawn until the next draw, and doScale overwrites it when scaleY is
     * positive.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * Accepts 0..100; values out of range or unchanged are ignored. clipRect uses the current
     * cacheRect and is recomputed when bounds change. Example: width 200,
     * 25 gives a 50 px clip.
     */
    public void setPercent(float percent) {
        if (percent < 0 || percent > 100 || this.percent == percent) {
            return;
        }
        this.percent = percent;
        float width = cacheRect.width() * percent / 100;
        clipRect.set((int) cacheRect.left, (int) cacheRect.top, (int) (cacheRect.left + width), (int) cacheRect.bottom);
        invalidateSelf();
    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (scaleY > 0) {
            doScale(bounds);
        } else {
            cacheRect.set(bounds);
        }
        // Recomputed here because percent may have been set before the bounds were known, when the
        // bar rect was still empty.
        float width = cacheRect.width() * percent / 100;
        clipRect.set((int) cacheRect.left, (int) cacheRect.top, (int) (cacheRect.left + width), (int) cacheRect.bottom);
    }

    private void doScale(Rect bounds) {
        //如果指定了缩放比例，则进行缩放计算。
        int height = bounds.height();
        // Example: a height of 40 with scaleY 0.5 gives an offset of 10, so the bar is 20 px tall
        // with a radius of 10.
        int offset = (int) ((1 - scaleY) * height / 2);
        cacheRect.set(bounds.left, bounds.top + offset, bounds.right, bounds.bottom - offset);
        //按照viewheight圆角。
        radius = cacheRect.height() / 2;
    }


    @Override
    public void draw(Canvas canvas) {
        paint.setColor(backColor);
        // The color's own alpha is scaled by the drawable's alpha; for example, a color alpha of
        // 128 with alpha 127 gives 63.
        paint.setAlpha(Color.alpha(backColor) * alpha / 255);
        // The save and restore keep the progress clip from leaking into later drawing on the same
        // canvas.
        canvas.save();
        if (radius > 0) {
            canvas.drawRoundRect(cacheRect, radius, radius, paint);
            paint.setColor(frontColor);
            paint.setAlpha(Color.alpha(frontColor) * alpha / 255);
            // The clip is applied only after the background is drawn, so the front color covers
            // just the left part. Its left end keeps the rounding, while the right edge is cut
            // straight.
            canvas.clipRect(clipRect);
            canvas.drawRoundRect(cacheRect, radius, radius, paint);
        } else {
            canvas.drawRect(cacheRect, paint);
            paint.setColor(frontColor);
            paint.setAlpha(Color.alpha(frontColor) * alpha / 255);
            canvas.clipRect(clipRect);
            canvas.drawRect(cacheRect, paint);
        }
        canvas.restore();
    }


    @Override
    public int getOpacity() {
        int alpha = this.alpha;
        if (alpha == 0) {
            return PixelFormat.TRANSPARENT;
        }
        // Any positive scaleY counts as translucent, because the area above and below the shrunken
        // bar is left undrawn.
        if ((alpha > 0 && alpha < 255) || scaleY > 0) {
            return PixelFormat.TRANSLUCENT;
        }
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter stays on the shared paint and so applies to both colors.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
