/*
 * Draws a filled arrow pointing down. The top edge spans the full width, and the sides narrow to a
 * flat tip OFFSET_LENGTH wide, centered on the bottom edge. The path is rebuilt from the current
 * size on every draw. It is painted white until setPaintColor sets a new color and asks for a
 * redraw.
 */
package com.taobao.cainiao.logistic.ui.view.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import android.support.annotation.ColorInt;

import com.taobao.cainiao.util.DensityUtil2;

import tb.ComponentRegistry;
import tb.ServiceManager;

public class ArrowView extends View {
    private final int OFFSET_LENGTH = DensityUtil2.dip2px(ServiceManager.getInstance().getContext(), 1.5f);
    private Paint mPaint = new Paint();
    private Path mPath = new Path();

    static {
        ComponentRegistry.register(384632909);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(android.R.color.white));
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(getWidth(), 0);
        // If the width is 20 and OFFSET_LENGTH is 3, the tip runs from x 8.5 to x 11.5 along the
        // bottom edge.
        mPath.lineTo((float) (getWidth() + OFFSET_LENGTH) / 2, getHeight());
        mPath.lineTo((float) (getWidth() - OFFSET_LENGTH) / 2, getHeight());
        mPath.lineTo(0, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    public void setPaintColor(@ColorInt int color) {
        mPaint.setColor(color);
        invalidate();
    }

}
