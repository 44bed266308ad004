/*
 * Crop frame overlay. setRatioCropRect, or onCropAction after a crop or rotation, sets the image
 * bounds and resets the frame to cover them. A touch down picks the frame edge nearest the finger.
 * Each move then drags that edge, clamped inside the bounds and never past the opposite edge. The
 * first move sets the active flag and fires onCropActive once; it fires again only after unActive
 * clears the flag.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.mobileim.kit.photodeal.DealListeners;

/**
 * 裁剪框：在图片范围内拖动四边调整，第一次拖动时激活并通知
 */
public class CropImageView extends View implements DealListeners.CropActionListener {

	public interface CropActiveListener {
		void onCropActive();
	}

	private CropActiveListener mCropActiveListener;
	/**
	 * Image area in view coordinates; drag positions are clamped to it.
	 */
	private RectF mBounds = new RectF();
	private RectF mCropRect = new RectF();
	/**
	 * Set by the first drag and cleared only by unActive.
	 */
	private boolean actived;
	/**
	 * Which edge is being dragged: 0 left, 1 top, 2 right, 3 bottom.
	 */
	private int mEdge;
	private final Paint mPaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(3);
	}

	public void setmCropActiveListener(CropActiveListener listener) {
		mCropActiveListener = listener;
	}

	/** ratio 小于 0 表示不限比例 */
	public void setRatioCropRect(RectF bounds, float ratio) {
		// Both rectangles are reset, so any previous crop is discarded.
		mBounds.set(bounds);
		mCropRect.set(bounds);
		invalidate();
	}

	public RectF getCropRect() {
		// Returns a copy, so callers cannot change the frame directly.
		return new RectF(mCropRect);
	}

	public boolean isActived() {
		return actived;
	}

	public void unActive() {
		actived = false;
	}

	@Override
	public void onCropAction(RectF imageRect) {
		setRatioCropRect(imageRect, -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 取离按下点最近的一条边：0 左 1 上 2 右 3 下
			float[] d = {Math.abs(x - mCropRect.left), Math.abs(y - mCropRect.top),
					Math.abs(x - mCropRect.right), Math.abs(y - mCropRect.bottom)};
			// Example: with the frame at 0,0,100,100 and a press at (90,40), the distances are 90,
			// 40, 10 and 60, so edge 2 (right) is chosen. Ties keep the lower index because the
			// comparison is strict.
			mEdge = 0;
			for (int i = 1; i < 4; i++)
				if (d[i] < d[mEdge])
					mEdge = i;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The finger is clamped into the image bounds first, so the frame never leaves the
			// image.
			x = Math.max(mBounds.left, Math.min(mBounds.right, x));
			y = Math.max(mBounds.top, Math.min(mBounds.bottom, y));
			// Each edge stops at its opposite edge, so the frame can shrink to zero width or
			// height but never turns inside out.
			if (mEdge == 0) mCropRect.left = Math.min(x, mCropRect.right);
			else if (mEdge == 1) mCropRect.top = Math.min(y, mCropRect.bottom);
			else if (mEdge == 2) mCropRect.right = Math.max(x, mCropRect.left);
			else mCropRect.bottom = Math.max(y, mCropRect.top);
			if (!actived) {
				actived = true;
				if (mCropActiveListener != null)
					mCropActiveListener.onCropActive();
			}
			invalidate();
		}
		// Consuming every event, including the down, is what makes the following move events
		// arrive.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(mCropRect, mPaint);
	}
}
