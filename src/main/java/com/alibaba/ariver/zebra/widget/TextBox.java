/*
 * Draws text with an optional outline. When the stroke width is positive, each draw paints the
 * text twice: first as a stroke in the stroke color with the saved shadow, then as a fill in the
 * text color with no shadow. The overridden color and shadow setters record the caller's values so
 * both passes can restore them. The private helpers call the superclass setters directly so those
 * recorded values are not overwritten.
 */
package com.alibaba.ariver.zebra.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import tb.ComponentRegistry;

public class TextBox extends TextView {
    public static final int DEFAULT_STOKE_COLOR = 0xFFFFFFFF;
    private int mStrokeWidth = 0;
    private int mStrokeColor = DEFAULT_STOKE_COLOR;
    /**
     * The last shadow passed to setShadowLayer, reapplied only on the stroke pass.
     */
    private float mShadowRadius, mShadowDx, mShadowDy;
    private int mShadowColor;
    /**
     * The fill color, restored after the stroke pass has replaced the paint color.
     */
    private int mTextColor;

    static {
        ComponentRegistry.register(-1332325857);
    }

    public TextBox(Context context) {
        super(context);
    }

    public TextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    private void setPaintToStroke() {
        if (mStrokeWidth > 0) {
            final Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            // Calls super so mTextColor keeps the fill color rather than the stroke color.
            super.setTextColor(mStrokeColor);
            super.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
        }
    }

    private void setPaintToDefault() {
        final Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0f);
        super.setTextColor(mTextColor);
        super.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement runs with the stroke paint state whenever a stroke is set.
        setPaintToStroke();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mTextColor = color;
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        // Only the list's default color is kept for restoring the fill.
        mTextColor = colors.getDefaultColor();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        mShadowRadius = radius;
        mShadowDx = dx;
        mShadowDy = dy;
        mShadowColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeWidth > 0) {
            setPaintToStroke();
            super.onDraw(canvas);
            setPaintToDefault();
            // The fill pass is drawn last so it sits over the inner half of the outline.
            super.onDraw(canvas);
        } else {
            // Clears a stroke style left on the paint, for example by an earlier measure or draw
            // that ran while a stroke was set.
            final Paint paint = getPaint();
            if (paint.getStyle() == Paint.Style.STROKE) {
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0.0f);
                super.setTextColor(mTextColor);
            }
            super.onDraw(canvas);
        }
    }
}
