/*
 * Base of the card elements: a public box (x, y, width, height) that each subclass paints with the
 * shared canvas and paint.
 */
package com.alibaba.mobileim.kit.chat.task.item;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 商品卡片图片上的一个绘制元素，位置相对于所在的Container
 */
public abstract class Weight {
	public float x;
	public float y;
	public float width;
	public float height;

	public Weight(float width, float height, float x, float y) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	public abstract void onDraw(Canvas canvas, Paint paint);
}
