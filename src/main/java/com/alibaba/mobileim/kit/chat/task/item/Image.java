/*
 * Draws its bitmap stretched to fill its own rectangle; a null bitmap draws nothing.
 */
package com.alibaba.mobileim.kit.chat.task.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 商品卡片上的商品图片
 */
public class Image extends Weight {
	private final Bitmap bitmap;

	public Image(float width, float height, Bitmap bitmap, float x, float y) {
		super(width, height, x, y);
		this.bitmap = bitmap;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		if (bitmap == null) {
			return;
		}
		// The source rect is the whole bitmap, so the aspect ratio is not kept when width and
		// height differ from the bitmap's.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(x, y, x + width, y + height), paint);
	}
}
