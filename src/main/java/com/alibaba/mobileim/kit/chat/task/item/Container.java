/*
 * Root of a card drawing: it fills a rounded rectangle in its color, then draws its children in
 * the order they were added, so later children paint over earlier ones.
 */
package com.alibaba.mobileim.kit.chat.task.item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品卡片的底板：圆角背景色，再依次画加入的元素
 */
public class Container extends Weight {
	private final int color;
	private final float radius;
	private final List<Weight> weights = new ArrayList<Weight>();

	public Container(float width, float height, int color, float x, float y, float radius) {
		super(width, height, x, y);
		this.color = color;
		this.radius = radius;
	}

	public void addWeight(Weight weight) {
		weights.add(weight);
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		// The paint is shared with the children, which inherit the antialias and fill style set
		// here.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), radius, radius, paint);
		for (Weight weight : weights) {
			weight.onDraw(canvas, paint);
		}
	}
}
