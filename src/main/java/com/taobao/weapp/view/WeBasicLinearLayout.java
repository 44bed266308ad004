/*
 * A LinearLayout that owns a BorderPainter and exposes its four settings; each setter stores the
 * value, clears willNotDraw and invalidates so the change shows on the next frame. After the
 * children are drawn, dispatchDraw paints the shadow band and border on top unless both width and
 * offset are zero or less.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The linear layout of a page's containers, with the border and shadow of its style.
 */
public class WeBasicLinearLayout extends LinearLayout {

    public WeBasicLinearLayout(Context context) {
        super(context);
    }

    public WeBasicLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Field initialisers run before either constructor body, so the painter exists although it is
     * declared below them.
     */
    private final BorderPainter mBorder = new BorderPainter();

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

    /** 设置阴影颜色 */
    public void setShadowColor(int color) {
        mBorder.setShadowColor(color);
        setWillNotDraw(false);
        invalidate();
    }

    /** 设置阴影的纵向偏移 */
    public void setShadowOffsetY(int offsetY) {
        mBorder.setShadowOffsetY(offsetY);
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mBorder.isEmpty()) {
            mBorder.draw(this, canvas);
        }
    }
}
