/*
 * Adds a BorderPainter over a FrameLayout but exposes only the border setters, so the shadow
 * offset stays 0 and only the stroke is drawn.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * The frame layout of a page, with the border of its style.
 */
public class WeBasicFrameLayout extends FrameLayout {

    private final BorderPainter mBorder = new BorderPainter();

    public WeBasicFrameLayout(Context context) {
        super(context);
    }

    /** 设置边框颜色 */
    public void setBorderColor(int color) {
        mBorder.setBorderColor(color);
        setWillNotDraw(false);
        invalidate();
    }

    /** 设置边框宽度 */
    public void setBorderWidth(float width) {
        mBorder.setBorderWidth(width);
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the border lies on top of them.
        super.dispatchDraw(canvas);
        if (!mBorder.isEmpty()) {
            mBorder.draw(this, canvas);
        }
    }
}
