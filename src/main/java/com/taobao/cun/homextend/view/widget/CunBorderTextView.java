/*
 * Draws a text view with a rounded stroke border inside its bounds. init converts the dp sizes to
 * pixels, applies padding and centered gravity, and builds the paint. onDraw reapplies the color
 * and width on every draw, so values changed through the setters show on the next redraw.
 */
package com.taobao.cun.homextend.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.taobao.cun.homextend.util.CunHelper;

public class CunBorderTextView extends TextView {

    private float borderWidth;
    private int borderRadius;
    private int contentPadding;
    private Paint borderPaint;
    /**
     * ARGB color, which onDraw reads on every draw.
     */
    private int borderColor = 0xFFFF3300;

    public CunBorderTextView(Context context) {
        super(context);
        init();
    }

    public CunBorderTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CunBorderTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Takes dp and stores pixels. Nothing here triggers a redraw, so the new width appears on the
     * next onDraw.
     */
    public void setStrokeWidth(int strokeWidth) {
        borderWidth = CunHelper.dip2Pixel(strokeWidth, getResources());
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
    }

    public void init() {
        borderWidth = CunHelper.dip2Pixel(0.5f, getResources());
        borderRadius = CunHelper.dip2Pixel(2.5f, getResources());
        contentPadding = CunHelper.dip2Pixel(2f, getResources());

        // Vertical padding is half the horizontal padding, using integer division. If
        // contentPadding is 5, the padding is 5 left and right and 2 top and bottom.
        setPadding(contentPadding, contentPadding/2, contentPadding, contentPadding/2);

        setGravity(Gravity.CENTER);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        // Reapplied here so later calls to setBorderColor or setStrokeWidth take effect.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // The rectangle is inset by the stroke width on each side so the stroke stays within the
        // view. A 100x40 view with width 2 gives the rectangle (2,2,98,38).
        RectF borderRectF = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
        canvas.drawRoundRect(borderRectF, borderRadius, borderRadius, borderPaint);
    }
}
