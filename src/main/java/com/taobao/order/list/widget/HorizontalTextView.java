package com.taobao.order.list.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tab of the order list: its text, a line under it while it is the selected tab, and an
 * optional line at its right that parts it from the next tab.
 */
public class HorizontalTextView extends TextView {

    private final Paint mPaint = new Paint();
    private boolean mHorizontalLine;
    private boolean mVerticalLine;
    private int mHorizontalLineColor = Color.RED;

    public HorizontalTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setIsHorizontalLine(boolean show) {
        mHorizontalLine = show;
        invalidate();
    }

    public void setIsVerticalLine(boolean show) {
        mVerticalLine = show;
        invalidate();
    }

    public void setHorizontalLineColor(int color) {
        mHorizontalLineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (mHorizontalLine) {
            mPaint.setColor(mHorizontalLineColor);
            canvas.drawRect(0, getHeight() - 2 * density, getWidth(), getHeight(), mPaint);
        }
        if (mVerticalLine) {
            mPaint.setColor(Color.LTGRAY);
            canvas.drawRect(getWidth() - density, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, mPaint);
        }
    }
}
