/*
 * A horizontal scroll view that hides the platform scrollbar and draws its own rounded bar at the
 * bottom. A fixed-size track sits centred in the visible area, and the thumb is sized and placed
 * in proportion to the scroll extent and offset. Track and thumb colours can be set from colour
 * strings; strings that fail to parse leave the current colour in place.
 */
package com.taobao.android.home.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.HorizontalScrollView;

import com.taobao.android.dinamic.property.ScreenTool;

public class HomeHorizontalScrollView extends HorizontalScrollView {

    private int scrollBarWidth;

    private int scrollBarHeight;

    private int scrollBarTrackColor = 0xffd4d8de;

    private int scrollBarThumbColor = 0xffff6d2a;

    private RectF scrollBarRectF = new RectF();

    private RectF thumbRectF = new RectF();

    private float radii;

    private Paint rectPaint;

    public HomeHorizontalScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // The bar is 43 by 3 units with a radius of 2, each given as a string and converted to
        // pixels by ScreenTool.
        scrollBarWidth = ScreenTool.getPx(context, "43", -1);
        scrollBarHeight = ScreenTool.getPx(context, "3", -1);
        radii = ScreenTool.getPx(context, "2", -1);
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    public void setScrollBarTrackColor(String color) {
        try {
            // If parsing fails, the exception is swallowed and the previous colour is kept.
            scrollBarTrackColor = Color.parseColor(color);
        } catch (Throwable throwable) {
            // do nothing
        }
    }

    public void setScrollBarThumbColor(String color) {
        try {
            scrollBarThumbColor = Color.parseColor(color);
        } catch (Throwable throwable) {
            // do nothing
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bounds are recomputed on every draw because the left edge follows scrollX. The canvas is
        // already translated by the scroll, so adding scrollX keeps the bar fixed on screen.
        setHorizontalScrollBarBounds();
        // 绘制背景
        rectPaint.setColor(scrollBarTrackColor);

        canvas.drawRoundRect(scrollBarRectF, radii, radii, rectPaint);

        // 绘制滑块
        int contentWidth = this.computeHorizontalScrollRange();
        int contentX = this.computeHorizontalScrollOffset();
        int canvas2ContentWidth = this.computeHorizontalScrollExtent();
        float canvasWidth = scrollBarRectF.width();
        // Thumb width is the visible fraction of the content times the track width, e.g. range
        // 2000, extent 500 and a 120 px track give 30 px.
        int thumbWidth = Math.round(canvas2ContentWidth * canvasWidth / contentWidth);
        // Spreads the offset over the free track space, e.g. offset 750 of a maximum 1500 with 90
        // px free puts the thumb 45 px in.
        int thumbX = Math.round((canvasWidth - thumbWidth) * contentX / (contentWidth - canvas2ContentWidth));
        thumbRectF.set(scrollBarRectF.left + thumbX, scrollBarRectF.top,
                scrollBarRectF.left + thumbX + thumbWidth, scrollBarRectF.bottom);
        rectPaint.setColor(scrollBarThumbColor);
        canvas.drawRoundRect(thumbRectF, radii, radii, rectPaint);
    }

    private void setHorizontalScrollBarBounds() {
        int w = getRight() - getLeft();
        int h = getBottom() - getTop();
        scrollBarRectF.top = h - scrollBarHeight;
        // Centres the track horizontally within the view's width.
        scrollBarRectF.left = getScrollX() + (w - scrollBarWidth) / 2;
        scrollBarRectF.right = scrollBarRectF.left + scrollBarWidth;
        scrollBarRectF.bottom = h;
    }

}
