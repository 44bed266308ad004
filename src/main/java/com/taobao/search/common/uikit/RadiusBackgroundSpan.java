/*
 * Replaces its text with a grey rounded box: getSize reports the text width plus padding on both
 * sides, and draw fills a box of exactly that width over the line's full height before drawing the
 * text inside it.
 */
package com.taobao.search.common.uikit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.taobao.search.common.util.SearchDensityUtil;

/**
 * Draws its text on a rounded light grey background, with a little room on each side: a decision
 * tip of an industry goods cell.
 */
public class RadiusBackgroundSpan extends ReplacementSpan {

    private static final int BACKGROUND = Color.parseColor("#F2F2F2");
    private static final int TEXT = Color.parseColor("#666666");

    private final int mPadding = SearchDensityUtil.dip2px(3);
    private final float mRadius = SearchDensityUtil.dip2px(3);

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Font metrics are left untouched, so the line keeps the text's own height; text measuring
        // 40.4 px with 6 px padding reports 40 + 12 = 52.
        return Math.round(paint.measureText(text, start, end)) + 2 * mPadding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        // The paint is shared with the surrounding text, so its colour is saved here and restored
        // after drawing.
        int color = paint.getColor();
        paint.setColor(BACKGROUND);
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), mRadius, mRadius,
                paint);
        paint.setColor(TEXT);
        canvas.drawText(text, start, end, x + mPadding, y, paint);
        paint.setColor(color);
    }
}
