/*
 * Transparent text-sticker layer. Lifting a finger asks the input layer to start typing. When the
 * text comes back, its size is measured with this view's paint and it is centred in the image
 * rectangle returned by CurrentRotateRectQuery. The position goes to TextsControlListener, and a
 * dashed frame is drawn around this latest text. Undo, crop and clearState remove the frame.
 * Colour picks recolour the paint, and its size answers TextActionCacheQuery.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.mobileim.kit.photodeal.ActionImageView;
import com.alibaba.mobileim.kit.photodeal.DealListeners;

/**
 * 文字贴纸层：点击开始输入文字，输入完成后把文字放在图片中央交给图片层，并框出最后加的文字
 */
public class StickerView extends View implements DealListeners.StopAddTextListener,
		ColorPickBox.ColorPickListener, DealListeners.BackTextActionListener,
		DealListeners.CropActionListener, DealListeners.TextActionCacheQuery {




	private DealListeners.TextsControlListener mTextsControlListener;
	private DealListeners.BeginAddTextListener mBeginAddTextListener;
	private DealListeners.CurrentRotateRectQuery mCurrentRotateRectQuery;
	/**
	 * Frame around the most recently added text; null when no frame is shown.
	 */
	private RectF mLastTextRect;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFramePaint = new Paint();

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		// 24 dp in pixels, e.g. 72 px at density 3. getTextSize reports this value.
		mTextPaint.setTextSize(24 * getResources().getDisplayMetrics().density);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.WHITE);
		// Dashes and gaps of 10 px each.
		mFramePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
	}

	public void setmTextsControlListener(DealListeners.TextsControlListener listener) {
		mTextsControlListener = listener;
	}

	public void setmBeginAddTextListener(DealListeners.BeginAddTextListener listener) {
		mBeginAddTextListener = listener;
	}

	public void setmCurrentRotateRectQuery(DealListeners.CurrentRotateRectQuery query) {
		mCurrentRotateRectQuery = query;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the up action starts input, but returning true for every event is what delivers
		// that up action to this view.
		if (event.getAction() == MotionEvent.ACTION_UP && mBeginAddTextListener != null)
			mBeginAddTextListener.onBeginAddText();
		return true;
	}

	@Override
	public void onStopAddText(String text, int color) {
		// Both the rect query and the texts listener must be set before text comes back, because
		// neither is null-checked here.
		RectF rect = mCurrentRotateRectQuery.getRealCurrentRotateRectF();
		Rect bounds = new Rect();
		mTextPaint.getTextBounds(text, 0, text.length(), bounds);
		// Example: an image centred at (500,400) with text bounds of 200×50 gives x = 400 and y =
		// 425, so the frame spans 400,375 to 600,425.
		float x = rect.centerX() - bounds.width() / 2f;
		float y = rect.centerY() + bounds.height() / 2f;
		mLastTextRect = new RectF(x, y - bounds.height(), x + bounds.width(), y);
		mTextsControlListener.addText(text, color, x, y);
		invalidate();
	}

	@Override
	public void onColorPick(int color) {
		// Only the colour of this paint changes; text already handed to the image layer keeps its
		// own colour.
		mTextPaint.setColor(color);
	}

	@Override
	public float getTextSize() {
		return mTextPaint.getTextSize();
	}

	@Override
	public void onBackTextAction() {
		clearLastText();
	}

	@Override
	public void onCropAction(RectF imageRect) {
		clearLastText();
	}

	/**
	 * Removes the frame and also redraws the given image view.
	 */
	public void clearState(ActionImageView actionImageView) {
		clearLastText();
		actionImageView.invalidate();
	}

	private void clearLastText() {
		mLastTextRect = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mLastTextRect != null)
			canvas.drawRect(mLastTextRect, mFramePaint);
	}
}
