/*
 * Draws a stroked 270-degree arc inset by the stroke width. While loading, each onDraw advances
 * the start angle and schedules the next redraw, so the animation is a self-sustaining invalidate
 * loop that start and stop switch on and off.
 */
package com.taobao.uikit.feature.features.internal.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The spinner of a pull to refresh: an arc in the paint colour that turns while it loads.
 */
public class CustomProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean loading;
    private int angle;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /** shown from the start, or only once a pull begins */
    public void isInitShow(boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startLoadingAnimaton() {
        loading = true;
        invalidate();
    }

    public void stopLoadingAnimation() {
        // Only clears the flag: an already posted redraw still runs once and then stops
        // rescheduling, leaving the arc at its last angle.
        loading = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the full stroke width keeps the stroke, centred on the oval's edge, from
        // being clipped at the view's borders.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
        if (loading) {
            // Ten degrees per frame, wrapping 350 to 0, so a full turn takes 36 frames, at least
            // about 1.08 s at the 30 ms delay.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
