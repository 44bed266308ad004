/*
 * A RelativeLayout that draws a border over its children. The two setters hand a color or width to
 * a BorderPainter, turn on drawing and request a redraw. dispatchDraw then paints the border
 * unless the painter reports it empty.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The relative (absolute) layout of a page's containers, with the border of its style.
 */
public class WeBasicRelativeLayout extends RelativeLayout {

    public WeBasicRelativeLayout(Context context) {
        super(context);
    }

    public WeBasicRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the border lands on top of them.
        super.dispatchDraw(canvas);
        if (!mBorder.isEmpty()) {
            mBorder.draw(this, canvas);
        }
    }
}
