/*
 * Rounds a RelativeLayout's corners by drawing its children into an offscreen layer, then erasing
 * each corner's area outside a quarter circle. Radii come from XML attributes, where allRadius is
 * the default for each corner, or from setRadius; a radius of 0 or less leaves that corner square.
 */
package com.taobao.android.interactive.timeline.recommend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.htao.android.R;

import tb.ModuleInitializer;

/**
 * 圆角 RelativeLayout，内部可以添加 ImageView 等其他布局。
 */
public class RoundRelativeLayout extends RelativeLayout {
	static {
		ModuleInitializer.init(-182447525);
	}
	private Paint roundPaint;
	private Paint imagePaint;
	private float topLeftRadius;
	private float topRightRadius;
	private float bottomLeftRadius;
	private float bottomRightRadius;

	public RoundRelativeLayout(Context context) {
		this(context, null);
	}

	public RoundRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			// Without attrs all radii stay 0 and nothing is rounded; each corner attribute falls
			// back to allRadius, which itself defaults to 0.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout);
			float allRadius = a.getDimension(R.styleable.RoundRelativeLayout_allRadius, 0);
			topLeftRadius = a.getDimension(R.styleable.RoundRelativeLayout_topLeftRadius, allRadius);
			topRightRadius = a.getDimension(R.styleable.RoundRelativeLayout_topRightRadius, allRadius);
			bottomLeftRadius = a.getDimension(R.styleable.RoundRelativeLayout_bottomLeftRadius, allRadius);
			bottomRightRadius = a.getDimension(R.styleable.RoundRelativeLayout_bottomRightRadius, allRadius);
			a.recycle();
		}

		roundPaint = new Paint();
		roundPaint.setColor(0xffffffff);
		roundPaint.setAntiAlias(true);
		roundPaint.setStyle(Paint.Style.FILL);
		// DST_OUT erases the layer wherever this opaque paint draws, leaving the corner pieces
		// transparent.
		roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		imagePaint = new Paint();
		imagePaint.setXfermode(null);
	}

	/**
	 * @param radius 设置四个角的半径
	 */
	public void setRadius(float radius) {
		setRadius(radius, radius, radius, radius);
	}

	/**
	 * @param topLeftRadius 左上角的半径
	 * @param topRightRadius 右上角的半径
	 * @param bottomLeftRadius 左下角的半径
	 * @param bottomRightRadius 右下角的半径
	 */
	public void setRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
		// Stores the radii and invalidates, so the new corners show on the next draw.
		this.topLeftRadius = topLeftRadius;
		this.topRightRadius = topRightRadius;
		this.bottomLeftRadius = bottomLeftRadius;
		this.bottomRightRadius = bottomRightRadius;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The offscreen layer confines the erasing to the children's pixels. Children must be
		// drawn before the corners, and restore() composites the result.
		canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);

		drawTopLeft(canvas);
		drawTopRight(canvas);
		drawBottomLeft(canvas);
		drawBottomRight(canvas);

		canvas.restore();
	}

	/**
	 * Shape between the corner square and a quarter arc. For radius 10, it is the part of the
	 * 10x10 square at the origin outside the circle centred at (10,10). The arc starts at the top
	 * (-90 degrees), which is the point (10,0) the path has already reached, and sweeps back to
	 * (0,10).
	 */
	private void drawTopLeft(Canvas canvas) {
		if (topLeftRadius > 0) {
			Path path = new Path();
			path.moveTo(0, topLeftRadius);
			path.lineTo(0, 0);
			path.lineTo(topLeftRadius, 0);
			path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
			path.close();
			canvas.drawPath(path, roundPaint);
		}
	}

	/**
	 * Same shape mirrored: the arc runs from the right-hand point (w, r) at 0 degrees back 90
	 * degrees to (w - r, 0).
	 */
	private void drawTopRight(Canvas canvas) {
		if (topRightRadius > 0) {
			int w = getWidth();
			Path path = new Path();
			path.moveTo(w - topRightRadius, 0);
			path.lineTo(w, 0);
			path.lineTo(w, topRightRadius);
			path.arcTo(new RectF(w - topRightRadius * 2, 0, w, topRightRadius * 2), 0, -90);
			path.close();
			canvas.drawPath(path, roundPaint);
		}
	}

	/**
	 * Arc from the bottom point (r, h) at 90 degrees round to the left point (0, h - r).
	 */
	private void drawBottomLeft(Canvas canvas) {
		if (bottomLeftRadius > 0) {
			int h = getHeight();
			Path path = new Path();
			path.moveTo(0, h - bottomLeftRadius);
			path.lineTo(0, h);
			path.lineTo(bottomLeftRadius, h);
			path.arcTo(new RectF(0, h - bottomLeftRadius * 2, bottomLeftRadius * 2, h), 90, 90);
			path.close();
			canvas.drawPath(path, roundPaint);
		}
	}

	/**
	 * Arc from (w, h - r) at 0 degrees to (w - r, h) at 90 degrees.
	 */
	private void drawBottomRight(Canvas canvas) {
		if (bottomRightRadius > 0) {
			int h = getHeight();
			int w = getWidth();
			Path path = new Path();
			path.moveTo(w - bottomRightRadius, h);
			path.lineTo(w, h);
			path.lineTo(w, h - bottomRightRadius);
			path.arcTo(new RectF(w - bottomRightRadius * 2, h - bottomRightRadius * 2, w, h), 0, 90);
			path.close();
			canvas.drawPath(path, roundPaint);
		}
	}

}
