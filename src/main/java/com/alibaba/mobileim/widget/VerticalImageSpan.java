/*
 * getSize widens the line metrics around the image, and draw shifts the image, so that both center
 * it on the font's midpoint rather than the baseline.
 */
package com.alibaba.mobileim.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片（如标题后的小图标）
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
			int fontHeight = fontFm.descent - fontFm.ascent;
			// E.g. ascent -28 and descent 8 give height 36 and center -10, so a 20px image gets
			// ascent -20 and descent 0.
			int center = fontFm.ascent + fontHeight / 2;
			fm.ascent = center - rect.height() / 2;
			fm.top = fm.ascent;
			fm.descent = center + rect.height() / 2;
			fm.bottom = fm.descent;
		}
		// The advance width is the bounds' right edge, which equals the width when the bounds
		// start at 0.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// With the numbers above, transY is y - 20, so the 20px image spans y - 20 to y.
		int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
