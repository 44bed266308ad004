/*
 * A price element that draws on one line with the currency sign in front, without the wrapping of
 * Text; offsetRight only narrows the width passed up.
 */
package com.alibaba.mobileim.kit.chat.task.item;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 商品卡片上的价格：人民币符号加价格，底边与y对齐
 */
public class PriceText extends Text {

	public PriceText(int color, float x, float y, String price, float textSize, float height, float maxLineWidth,
					 float offsetRight, float offsetBottom) {
		super(color, x, y, price, textSize, height, maxLineWidth - offsetRight);
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		paint.setColor(color);
		paint.setTextSize(textSize);
		canvas.drawText("\u00A5" + text, x, y, paint);
	}
}
