/*
 * Draws a horizontal row of equal dots, one for each of mTotal pages, with the dot at mIndex in
 * the focus color and the rest in the dimmer color. onMeasure and onDraw both use the same radius
 * and gap, so the drawn dots fill exactly the measured width inside the padding.
 */
package com.taobao.uikit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page, the current one highlighted.
 */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mTotal = 0;
    private int mIndex = 0;
    /**
     * ARGB colors: unselected dots are half-transparent white and the focused one is opaque white.
     */
    private int mColor = 0x80FFFFFF;
    private int mFocusColor = 0xFFFFFFFF;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // These are 3dp and 6dp converted to pixels, so at density 2 they are 6 and 12.
        mRadius = 3 * density;
        mGap = 6 * density;
    }

    public void setTotal(int total) {
        mTotal = Math.max(0, total);
        // A layout is requested because the measured width grows with the count.
        requestLayout();
        invalidate();
    }

    public int getTotal() {
        return mTotal;
    }

    public void setIndex(int index) {
        // Only a redraw is needed because the index does not change the size. An index outside
        // 0..total-1 highlights no dot.
        mIndex = index;
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 dots at density 2 this is 3*12 + 2*12 = 60 plus padding. Math.max keeps a count of
        // 0 from giving a negative gap.
        int width = (int) (mTotal * 2 * mRadius + Math.max(0, mTotal - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        // The first centre sits one radius inside the left padding, and each later one is 2r+gap
        // further on, which matches the measured width.
        float x = getPaddingLeft() + mRadius;
        for (int i = 0; i < mTotal; i++) {
            mPaint.setColor(i == mIndex ? mFocusColor : mColor);
            canvas.drawCircle(x, cy, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
