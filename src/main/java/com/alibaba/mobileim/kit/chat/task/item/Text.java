/*
 * A text element that wraps into at most two lines within maxLineWidth.
 */
package com.alibaba.mobileim.kit.chat.task.item;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 商品卡片上的文字，超过maxLineWidth时折成两行，第二行放不下时以...结尾
 */
public class Text extends Weight {
	protected final int color;
	protected final String text;
	protected final float textSize;
	public final float maxLineWidth;

	public Text(int color, float x, float y, String text, float textSize, float height, float maxLineWidth) {
		super(maxLineWidth, height, x, y);
		this.color = color;
		this.text = text == null ? "" : text;
		this.textSize = textSize;
		this.maxLineWidth = maxLineWidth;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		paint.setColor(color);
		paint.setTextSize(textSize);
		String line = text;
		// breakText returns how many leading characters fit. For example, if 12 of 30 characters
		// fit, it draws those 12 and trims the other 18; if only 12 of those fit, the second line
		// is 11 characters plus "...".
		int count = paint.breakText(line, true, maxLineWidth, null);
		if (count >= line.length()) {
			canvas.drawText(line, x, y, paint);
			return;
		}
		canvas.drawText(line.substring(0, count), x, y, paint);
		line = line.substring(count).trim();
		count = paint.breakText(line, true, maxLineWidth, null);
		if (count < line.length() && count > 0) {
			line = line.substring(0, count - 1) + "...";
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The second baseline sits one line height (descent minus ascent, rounded up) below y.
		canvas.drawText(line, x, (float) (y + Math.ceil(fm.descent - fm.ascent)), paint);
	}
}
