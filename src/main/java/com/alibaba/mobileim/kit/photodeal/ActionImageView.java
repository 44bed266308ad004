/*
 * Image-editing view that keeps every stroke, mosaic stroke and text as an undoable action in
 * bitmap coordinates, and redraws them over the picture through one view matrix. computeMatrix
 * centres the crop rectangle, turned by the current angle, in the view and scales it to fit. Touch
 * points are mapped back through the matrix inverse, so edits stay fixed to the picture under any
 * crop or rotation. Crop and rotate change only the crop rectangle and angle, then pass the new
 * on-screen picture bounds to the crop and sticker views. init must load the picture before
 * drawing or touch editing does anything.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alibaba.mobileim.kit.photodeal.util.PhotoDealImageLoader;
import com.alibaba.mobileim.kit.photodeal.util.SaveBitmap2File;
import com.alibaba.mobileim.kit.photodeal.widget.ColorPickBox;
import com.alibaba.mobileim.kit.photodeal.widget.CropImageView;
import com.alibaba.mobileim.kit.photodeal.widget.MasicSizePickBox;
import com.alibaba.mobileim.kit.photodeal.widget.StickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑层：画笔、马赛克、文字记为可撤回的动作（图片坐标），裁剪与旋转改变显示范围，output 输出编辑结果
 * 模式：0 无 1 画笔 2 马赛克 3 文字 4 裁剪激活 5 旋转
 */
public class ActionImageView extends ImageView implements DealListeners.TextsControlListener,
		DealListeners.CurrentRotateRectQuery, ColorPickBox.ColorPickListener,
		MasicSizePickBox.MasicSizePickListener {




	/**
	 * One undoable edit whose type is the mode number; strokes use path and paint, text uses text,
	 * paint and position, all in bitmap coordinates.
	 */
	private static class Action {
		int type;
		Path path;
		Paint paint;
		String text;
		float x, y;
	}

	/**
	 * The mosaic copy is 1/16 the size, so when stretched back each of its pixels covers a 16x16
	 * block; a 1600x1200 picture gives a 100x75 copy.
	 */
	private static final int MOSAIC_BLOCK = 16;

	/**
	 * Any angle whose int part is not a multiple of 180 counts as turned, so 90 or 270 swaps crop
	 * width and height when fitting.
	 */
	public float mCurrentAngle;
	public int mWidth;
	public int mHeight;

	private Bitmap mBitmap;
	private Bitmap mMosaic;
	/**
	 * Visible part of the picture in bitmap coordinates; it starts as the whole bitmap and can
	 * only shrink.
	 */
	private RectF mCrop = new RectF();
	private Matrix mMatrix = new Matrix();
	private NotifyLinkedList<Action> mActions = new NotifyLinkedList<Action>();
	/**
	 * The stroke of the gesture in progress, null between gestures.
	 */
	private Action mCurrent;
	private int mMode;
	private boolean complete;
	private boolean cropIng;
	private int mColor = Color.WHITE;
	private int mMasicSize = 30;

	private FinishWatcher mFinishWatcher;
	private DealListeners.BackTextActionListener mBackTextActionListener;
	private List<DealListeners.CropActionListener> mCropActionListeners = new ArrayList<DealListeners.CropActionListener>();
	private DealListeners.TextActionCacheQuery mTextActionCacheQuery;

	public ActionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 在工作线程读取图片，完成后才允许编辑 */
	public void init(String path) {
		Bitmap bitmap = PhotoDealImageLoader.decode(path);
		// On a failed decode nothing is set and complete stays false, so touches keep being
		// ignored.
		if (bitmap == null)
			return;
		mMosaic = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / MOSAIC_BLOCK),
				Math.max(1, bitmap.getHeight() / MOSAIC_BLOCK), false);
		mCrop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		mBitmap = bitmap;
		mWidth = getWidth();
		mHeight = getHeight();
		computeMatrix();
		// Set last, so touch editing starts only once the bitmap, mosaic and matrix exist.
		complete = true;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	public void setCropIng(boolean cropIng) {
		this.cropIng = cropIng;
	}

	public int getActionsCount() {
		return mActions.size();
	}

	public void setFinishWatcher(FinishWatcher finishWatcher) {
		mFinishWatcher = finishWatcher;
	}

	public void setmBackTextActionListener(DealListeners.BackTextActionListener listener) {
		mBackTextActionListener = listener;
	}

	public void setmCropActionListener(DealListeners.CropActionListener listener) {
		// Adds rather than replaces, so each call registers one more listener.
		mCropActionListeners.add(listener);
	}

	public void setmTextActionCacheQuery(DealListeners.TextActionCacheQuery query) {
		mTextActionCacheQuery = query;
	}

	public void setLinkedListOperateListner(NotifyLinkedList.LinkedListOperateListner listener) {
		mActions.setLinkedListOperateListner(listener);
	}

	@Override
	public void onColorPick(int color) {
		mColor = color;
	}

	@Override
	public void onMasicSizePick(int size) {
		mMasicSize = size;
	}

	/** 撤回最后一个动作 */
	public void back() {
		if (mActions.isEmpty())
			return;
		// Only undoing a text action tells the text listener.
		if (mActions.removeLast().type == 3 && mBackTextActionListener != null)
			mBackTextActionListener.onBackTextAction();
		invalidate();
	}

	public void rotate(float angle, CropImageView cropImageView, StickerView stickerView) {
		// The remainder keeps its sign: 450 becomes 90, while -90 stays -90.
		mCurrentAngle = angle % 360;
		computeMatrix();
		cropImageView.onCropAction(getRealCurrentRotateRectF());
		stickerView.onCropAction(getRealCurrentRotateRectF());
		invalidate();
	}

	/** rectF 为控件坐标下的裁剪框 */
	public void crop(RectF rectF) {
		// Maps the view-space box into bitmap space and intersects it with the current crop; a box
		// that misses the picture leaves everything unchanged.
		RectF r = new RectF(rectF);
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		inverse.mapRect(r);
		if (!r.intersect(mCrop))
			return;
		mCrop.set(r);
		computeMatrix();
		for (DealListeners.CropActionListener l : mCropActionListeners)
			l.onCropAction(getRealCurrentRotateRectF());
		invalidate();
	}

	/** 当前（裁剪、旋转后）图片在控件中的范围 */
	@Override
	public RectF getRealCurrentRotateRectF() {
		RectF r = new RectF(mCrop);
		// For a turned picture this is the axis-aligned bounds of the mapped rectangle.
		mMatrix.mapRect(r);
		return r;
	}

	public RectF getCurrentCropRotateRectF(RectF rectF) {
		return getRealCurrentRotateRectF();
	}

	@Override
	public void addText(String text, int color, float x, float y) {
		float[] p = toBitmap(x, y);
		Action a = new Action();
		a.type = 3;
		a.text = text;
		a.x = p[0];
		a.y = p[1];
		a.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		a.paint.setColor(color);
		// Dividing by the view scale makes the text look the queried size on screen: size 40 at
		// scale 0.5 is stored as 80 bitmap units; the cache query must be set first.
		a.paint.setTextSize(mTextActionCacheQuery.getTextSize() / scale());
		mActions.add(a);
		invalidate();
	}

	/** 把编辑结果（裁剪、旋转后）保存成文件，返回路径；失败返回 null */
	public String output() {
		if (mBitmap == null)
			return null;
		boolean turned = ((int) mCurrentAngle) % 180 != 0;
		// The output has the crop's own resolution, swapped when turned: a 400x300 crop at 90
		// degrees gives 300x400.
		int w = (int) (turned ? mCrop.height() : mCrop.width());
		int h = (int) (turned ? mCrop.width() : mCrop.height());
		Bitmap out = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Matrix m = new Matrix();
		// Moves the crop centre to the origin, rotates, then moves it to the output centre, with
		// no scaling.
		m.setTranslate(-mCrop.centerX(), -mCrop.centerY());
		m.postRotate(mCurrentAngle);
		m.postTranslate(w / 2f, h / 2f);
		canvas.concat(m);
		drawContent(canvas);
		return SaveBitmap2File.saveBitmap(getContext(), out);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// The fit depends on view size, so it is recomputed on every size change.
		computeMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false outside pen and mosaic modes leaves the touch to other views.
		if (!complete || cropIng || !isEnabled() || (mMode != 1 && mMode != 2))
			return false;
		float[] p = toBitmap(event.getX(), event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mCurrent = new Action();
			mCurrent.type = mMode;
			mCurrent.path = new Path();
			mCurrent.path.moveTo(p[0], p[1]);
			mCurrent.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCurrent.paint.setStyle(Paint.Style.STROKE);
			mCurrent.paint.setStrokeCap(Paint.Cap.ROUND);
			mCurrent.paint.setStrokeJoin(Paint.Join.ROUND);
			if (mMode == 1) {
				mCurrent.paint.setColor(mColor);
				// Divided by the scale so the pen is 6 view pixels wide at any zoom.
				mCurrent.paint.setStrokeWidth(6 / scale());
			} else {
				BitmapShader shader = new BitmapShader(mMosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Matrix local = new Matrix();
				// Stretches the small mosaic back to full size without filtering, so the stroke
				// reveals hard blocks; with 1600 over 100 the factor is 16.
				local.setScale(mBitmap.getWidth() / (float) mMosaic.getWidth(),
						mBitmap.getHeight() / (float) mMosaic.getHeight());
				shader.setLocalMatrix(local);
				mCurrent.paint.setShader(shader);
				mCurrent.paint.setFilterBitmap(false);
				mCurrent.paint.setStrokeWidth(mMasicSize / scale());
			}
			// Added on the down event, so the stroke shows while drawing and is undone as one
			// action.
			mActions.add(mCurrent);
		} else if (mCurrent != null) {
			mCurrent.path.lineTo(p[0], p[1]);
			// Move events extend the path; any other action adds its point and ends the stroke.
			if (event.getAction() != MotionEvent.ACTION_MOVE)
				mCurrent = null;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.save();
		canvas.concat(mMatrix);
		drawContent(canvas);
		canvas.restore();
		if (mFinishWatcher != null && mFinishWatcher.isFinish())
			mFinishWatcher.endFinish();
	}

	private void drawContent(Canvas canvas) {
		// Edits outside the crop are hidden; actions are drawn in the order added, so later ones
		// lie on top.
		canvas.clipRect(mCrop);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		for (Action a : mActions) {
			if (a.type == 3)
				canvas.drawText(a.text, a.x, a.y, a.paint);
			else
				canvas.drawPath(a.path, a.paint);
		}
	}

	private void computeMatrix() {
		mMatrix.reset();
		// Before layout or with an empty crop the matrix stays identity.
		if (mCrop.isEmpty() || getWidth() == 0)
			return;
		boolean turned = ((int) mCurrentAngle) % 180 != 0;
		float w = turned ? mCrop.height() : mCrop.width();
		float h = turned ? mCrop.width() : mCrop.height();
		// Fits the longer ratio: a 1080x1920 view and a 400x300 crop give min(2.7, 6.4) = 2.7.
		float scale = Math.min(getWidth() / w, getHeight() / h);
		mMatrix.setTranslate(-mCrop.centerX(), -mCrop.centerY());
		mMatrix.postRotate(mCurrentAngle);
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
	}

	private float scale() {
		// Rotation keeps lengths, so mapping a radius of 1 yields the scale factor; 0 becomes 1 so
		// callers can divide by it.
		float s = mMatrix.mapRadius(1);
		return s > 0 ? s : 1;
	}

	private float[] toBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		float[] p = {x, y};
		inverse.mapPoints(p);
		return p;
	}
}
