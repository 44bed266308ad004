/*
 * Fills a right-pointing tag shape: a rounded rectangle with a triangular arrow on its right end,
 * painted with a horizontal two-color gradient. The geometry and shader are built in
 * onBoundsChange, and draw only fills that cached path. The color and mode setters only store
 * values. Their effect appears after the next bounds change, and new colors also appear after an
 * explicit refreshGradient call.
 */
package com.taobao.search.mmd.uikit;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;

public class RoundRectWithArrowDrawable extends Drawable {

    private Paint mRoundRectPaint = new Paint();
    private int mRadius = 0;
    /**
     * Inset applied on every side outside promotion mode, computed once from 1.5dp.
     */
    private int mShadowRadius;
    private RectF mRectF = new RectF();
    private Path mPath = new Path();
    private int mStartColor = 0xFFFF9F3D;
    private int mEndColor = 0xFFF4620F;
    /**
     * When true, the shape has no inset and no arrow, only a plain rounded rectangle.
     */
    private boolean promotionMode = false;

    public RoundRectWithArrowDrawable() {
        mShadowRadius = DensityUtil.dip2px(Globals.getApplication(), 1.5f);
        mRoundRectPaint.setStyle(Paint.Style.FILL);
        mRoundRectPaint.setColor(0xFFFFFFFF);
        mRoundRectPaint.setAntiAlias(true);
    }

    /**
     * Only stores the color; the shader picks it up on the next refreshGradient or bounds change.
     */
    public void setStartColor(int startColor){
        this.mStartColor = startColor;
    }

    public void setEndColor(int endColor){
        this.mEndColor = endColor;
    }

    public void setPromotionMode(boolean promotionMode) {
        this.promotionMode = promotionMode;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawPath(mPath, mRoundRectPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();

        int shadowRadius = promotionMode ? 0 : mShadowRadius;
        // Example: bounds 100x40 with a 3px inset gives radius 17, an inset rect of 3,3..97,37 and
        // goBack 8. The rect's right edge moves to 89, and the arrow tip lands at (97, 20).
        mRadius = Math.min(width, height) / 2 - shadowRadius;
        mRectF.set(bounds);
        mRectF.inset(shadowRadius, shadowRadius);

        int goBack = mRadius / 2;
        if (!promotionMode) {
            // Pulls the body in so the arrow tip, goBack past the new edge, stays within the inset
            // bounds.
            mRectF.right = mRectF.right - goBack;
        }

        mPath.reset();
        if (!promotionMode) {
            // The triangle starts a radius back from the body's right end, where the rounded
            // corner begins, so the arrow's base is hidden inside the body.
            mPath.moveTo(mRectF.right - mRadius, shadowRadius);
            mPath.lineTo(mRectF.right + goBack, bounds.centerY());
            mPath.lineTo(mRectF.right - mRadius, shadowRadius + mRectF.height());
        }

        mPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CW);
        mPath.close();

        refreshGradient();
    }

    public void refreshGradient() {
        // The gradient runs along x from 0 to the bounds width, so the colors change left to right
        // only.
        LinearGradient linearGradient = new LinearGradient(
                0,
                0,
                getBounds().width(),
                0,
                mStartColor, mEndColor,
                Shader.TileMode.CLAMP);
        mRoundRectPaint.setShader(linearGradient);
        invalidateSelf();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // The rounded corners and the area around the arrow stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

}
