/*
 * Draws and hit-tests the dots on the same grid, with the width cut into equal cells. The checked
 * index starts at 0 and changes only by touch, and the listener hears only a change to a new
 * index.
 */
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The mosaic brush's size selector: three dots of growing size side by side, the checked one
 * filled (the first at the start); a tap on a dot checks it and tells the listener its index.
 */
public class MosaicSizeView extends View {

    public interface OnCheckChangedListener {
        void onCheckChanged(int index);
    }

    private static final int COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mChecked;

    private OnCheckChangedListener mListener;

    public MosaicSizeView(Context context) {
        this(context, null);
    }

    public MosaicSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFFFFF);
        // A 2 dp stroke, which is also taken off the largest radius so the outline stays inside
        // its cell.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) COUNT;
        // Example at width 300, height 60 and stroke 4: cell is 100, maxRadius is 60/2-4 = 26, and
        // the radii are 13, 19.5 and 26 for dots 0 to 2.
        float maxRadius = Math.min(cell, getHeight()) / 2f - mPaint.getStrokeWidth();
        for (int i = 0; i < COUNT; i++) {
            mPaint.setStyle(i == mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
            float radius = maxRadius * (i + 2) / (COUNT + 1);
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // An x of 250 on width 300 gives 2.5, cut to dot 2; touches past either edge are
            // clamped to the first or last dot.
            int index = Math.max(0, Math.min(COUNT - 1, (int) (event.getX() * COUNT / getWidth())));
            if (index != mChecked) {
                mChecked = index;
                invalidate();
                if (mListener != null) {
                    mListener.onCheckChanged(index);
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }
}
