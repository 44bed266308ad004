/*
 * Keeps two paints and draws over a view: first a filled shadow band along the bottom edge, then a
 * stroked rectangle inset by half the stroke width so the whole line falls inside the view and
 * ends above the shadow. The owning layouts call draw after their children, and skip it when
 * isEmpty.
 */
package com.taobao.weapp.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the border (width and colour) and the bottom shadow (offset and colour) that a page's
 * style gives its layouts.
 */
class BorderPainter {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint();
    private float mBorderWidth;
    private int mShadowOffsetY;

    BorderPainter() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setStyle(Paint.Style.FILL);
        // Shadow is black at 0x33 alpha until setShadowColor changes it.
        mShadowPaint.setColor(0x33000000);
    }

    void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    void setBorderWidth(float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
    }

    void setShadowColor(int color) {
        mShadowPaint.setColor(color);
    }

    void setShadowOffsetY(int offsetY) {
        mShadowOffsetY = offsetY;
    }

    boolean isEmpty() {
        return mBorderWidth <= 0 && mShadowOffsetY <= 0;
    }

    void draw(View view, Canvas canvas) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (mShadowOffsetY > 0) {
            canvas.drawRect(0, h - mShadowOffsetY, w, h, mShadowPaint);
        }
        if (mBorderWidth > 0) {
            float half = mBorderWidth / 2;
            // Example: width 4, shadow 6, view 100x50 gives a stroke centred from (2,2) to
            // (98,42), its lower edge at 44 where the shadow band from 44 to 50 begins.
            canvas.drawRect(half, half, w - half, h - half - Math.max(0, mShadowOffsetY), mBorderPaint);
        }
    }
}
