/*
 * Draws a straight line centred in the view. Orientation 1 draws a vertical line as wide as the
 * view; any other value draws a horizontal line as tall as the view. Style 3 is dotted and every
 * other style is solid.
 */
package com.alibaba.mobileim.flexgrid.inflater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/**
 * A flex grid "line" item: a vertical (orientation 1) or horizontal (2) line across the view,
 * solid (style 4, "stock") or dotted (style 3, "dot"), in the template's colour.
 */
public class StyledLine extends View {

    private static final int VERTICAL = 1;
    private static final int STYLE_DOT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation = 2;
    private int style = 4;

    public StyledLine(Context context) {
        super(context);
        // This colour applies until setColor is called; each setter invalidates the view so the
        // line is redrawn.
        paint.setColor(Color.parseColor("#e5e5e5"));
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean vertical = orientation == VERTICAL;
        float thickness = vertical ? getWidth() : getHeight();
        paint.setStrokeWidth(thickness);
        // Dash and gap are each twice the thickness, 4 px on and 4 px off for that 2 px line. The
        // null effect makes the line solid again after a style change.
        paint.setPathEffect(style == STYLE_DOT ? new DashPathEffect(new float[]{thickness * 2, thickness * 2}, 0) : null);
        if (vertical) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        } else {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
