/*
 * Draws an image view's bitmap through one Paint that can carry a zero-saturation color filter
 * (grayscale) and a scaled BitmapShader, so the image comes out gray, with rounded corners, or
 * both. Each draw runs through interceptOnDraw, which takes the bitmap from the host's
 * BitmapDrawable and either paints it through the shader into a rounded rectangle or stretches it
 * into the view bounds. afterOnSizeChanged caches the view-sized rectangle that draws reuse. The
 * static helpers look up the feature on an IMBaseImageView, attach a new one if none exists, and
 * then update its flags.
 */
package com.alibaba.mobileim.fundamental.widget.image.feature.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.mobileim.fundamental.widget.image.IMBaseImageView;
import com.alibaba.mobileim.fundamental.widget.image.callback.InterceptOnDrawCallback;
import com.alibaba.mobileim.fundamental.widget.image.callback.SizeChangeCallback;
import com.alibaba.mobileim.fundamental.widget.image.feature.AbsFeature;

public class GrayRoundRectFeature extends AbsFeature<ImageView> implements InterceptOnDrawCallback, SizeChangeCallback {
	//是否是灰色
	private boolean isGray = true;
	//是否裁剪为圆角/圆形
	private boolean isRound = true;
	private final static int BODER_RADIUS_DEFAULT = 0;
	/**
	 * Built once in the static block and shared by every instance; saturation 0 maps each color to
	 * its gray level.
	 */
	private static ColorMatrixColorFilter colorFeature;
	static {
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		colorFeature = new ColorMatrixColorFilter(colorMatrix);
	}
	public static final int TYPE_ROUND = 0;

	private BitmapShader mBitmapShader;
	private Matrix mMatrix;

	/**
	 * Holds both the gray filter (swapped by setGrayEnable) and the shader (replaced on every
	 * rounded draw).
	 */
	private Paint mBitmapPaint;
	private RectF mRoundRect;

	// 圆角的大小
	private int mBorderRadius;
	//半径
	private int mRadius;
	private int mWidth;

	/**圆角 or 圆形*/
	private int type;

	/**
	 * The same value is used as both the x and y corner radius; returns this so calls can be
	 * chained.
	 */
	public GrayRoundRectFeature setBorderRadius(int borderRadius) {
		mBorderRadius = borderRadius;
		return this;
	}

	public GrayRoundRectFeature() {
		mMatrix = new Matrix();
		mBitmapPaint = new Paint();

		mBitmapPaint.setAntiAlias(true);

		// Must run after mBitmapPaint exists, since it writes the paint's filter; a directly
		// constructed feature starts out gray and rounded.
		setGrayEnable(true);

		mBorderRadius = BODER_RADIUS_DEFAULT;

		type = TYPE_ROUND;
	}

	@Override
	public void constructor(Context context, AttributeSet attrs, int defStyle) {

	}

	/**
	 * Builds a new shader on each call and scales it to cover the view. For example, with a
	 * 200x100 view and a 100x100 bitmap, scale = max(2, 1) = 2, giving a 200x200 image anchored
	 * top-left whose overflow falls outside the drawn rectangle. When the sizes already match, the
	 * scale stays 1.
	 */
	private void setUpShader(Bitmap bmp) {
		if(!isRound) return;
		mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		float scale = 1;

		// 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
		if (type == TYPE_ROUND && (bmp.getWidth() != getHost().getWidth() || bmp.getHeight() != getHost().getHeight()) ) {
			int pw = getHost().getWidth();
			int ph = getHost().getHeight();
			int bw = bmp.getWidth();
			int bh = bmp.getHeight();
			scale = Math.max(pw/(float)bw, ph/(float)bh);
		}
		// shader的变换矩阵，我们这里主要用于放大或者缩小
		mMatrix.setScale(scale, scale);
		// 设置变换矩阵
		mBitmapShader.setLocalMatrix(mMatrix);
		// 设置shader
		mBitmapPaint.setShader(mBitmapShader);
	}

	@Override
	public void afterOnSizeChanged(int w, int h, int oldw, int oldh) {
		if(getHost()==null)return;
		if (type == TYPE_ROUND) {
			// Caches the rectangle at the new size so later rounded draws skip rebuilding it.
			mRoundRect = new RectF(0, 0, w, h);
		}
	}

	@Override
	public void beforeOnSizeChanged(int w, int h, int oldw, int oldh) {

	}

	@Override
	public boolean interceptOnDraw(Canvas canvas) {
		// Returns true only after drawing; it returns false, drawing nothing, for a missing host,
		// a non-bitmap drawable, a null bitmap, or a zero-sized view.
		if(getHost()==null) return false;
		Drawable drawable = getHost().getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
		if(bmp==null) return false;

		if(isRound){
			setUpShader(bmp);

			if (type == TYPE_ROUND) {
				if (mRoundRect == null) {
					// Until a size change has cached the rectangle, it is built lazily here; a
					// zero-sized view would give an empty rectangle, so the draw is skipped.
					if(getHost().getHeight() ==0 || getHost().getWidth()==0) return false;
					mRoundRect = new RectF(0, 0, getHost().getWidth(),
							getHost().getHeight());
				}
				canvas.drawRoundRect(mRoundRect, mBorderRadius, mBorderRadius,
						mBitmapPaint);
			} else
				canvas.drawCircle(mRadius, mRadius, mRadius, mBitmapPaint);
		}else{
			// This path rebuilds the rectangle on every draw and stretches the whole bitmap into
			// it (null source rect) without keeping the aspect ratio; the gray filter still
			// applies.
			if(getHost().getHeight() ==0 || getHost().getWidth()==0)return false;
			mRoundRect = new RectF(0, 0, getHost().getWidth(),
					getHost().getHeight());
			canvas.drawBitmap(bmp, null, mRoundRect, mBitmapPaint);
		}
		return true;
	}

	public GrayRoundRectFeature setGrayEnable(boolean isGray) {
		this.isGray = isGray;
		if (this.isGray) {
			mBitmapPaint.setColorFilter(colorFeature);
		} else {
			mBitmapPaint.setColorFilter(null);
		}
		return this;
	}

	/**
	 * Only sets the flag; it takes effect on the next draw.
	 */
	public GrayRoundRectFeature setRound(boolean isRound){
		this.isRound = isRound;
		return this;
	}

	public static GrayRoundRectFeature safeResetFeature(ImageView imageView) {
		// instanceof also rejects a null view. A new feature gets gray off, round off and radius
		// 0; an existing one only loses gray and keeps its round flag and radius.
		if(!(imageView instanceof IMBaseImageView)) return null;
		IMBaseImageView view = (IMBaseImageView)imageView;
		if(view == null) {
			return null;
		}
		AbsFeature feature = view.findIMFeature(GrayRoundRectFeature.class);
		if (feature == null) {
			feature = new GrayRoundRectFeature().setGrayEnable(false).setRound(false).setBorderRadius(BODER_RADIUS_DEFAULT);
			view.addFeature((GrayRoundRectFeature) feature);
		} else {
			((GrayRoundRectFeature)feature).setGrayEnable(false);
		}
		return (GrayRoundRectFeature)feature;
	}

	public static GrayRoundRectFeature safeSetGayFeature(ImageView imageView, boolean enable) {
		// A new feature keeps the constructor defaults of round on and radius 0.
		if(!(imageView instanceof IMBaseImageView)) return null;
		IMBaseImageView view = (IMBaseImageView)imageView;
		if(view == null) {
			return null;
		}
		AbsFeature feature = view.findIMFeature(GrayRoundRectFeature.class);
		if (feature == null) {
			feature = new GrayRoundRectFeature().setGrayEnable(enable);
			view.addFeature((GrayRoundRectFeature) feature);
		} else {
			((GrayRoundRectFeature)feature).setGrayEnable(enable);
		}
		return (GrayRoundRectFeature)feature;
	}

	//圆角 or 圆形
	public static GrayRoundRectFeature safeSetRoundFeature(ImageView imageView, boolean isRound, int radius) {
		// A newly added feature is also gray, because the constructor enables the filter; an
		// existing one keeps its gray setting.
		if(!(imageView instanceof IMBaseImageView)) return null;
		IMBaseImageView view = (IMBaseImageView)imageView;
		if(view == null) {
			return null;
		}
		AbsFeature feature = view.findIMFeature(GrayRoundRectFeature.class);
		if (feature == null) {
			feature = new GrayRoundRectFeature().setRound(isRound).setBorderRadius(radius);
			view.addFeature((GrayRoundRectFeature) feature);
		} else {
			((GrayRoundRectFeature)feature).setRound(isRound).setBorderRadius(radius);
		}
		return (GrayRoundRectFeature)feature;
	}

	//灰色and圆角 or 圆形
	public static GrayRoundRectFeature safeSetGayAndRoundFeature(ImageView imageView, boolean isGray, boolean isRound, int radius) {
		// Applies all three settings, whether the feature is new or already attached.
		if(!(imageView instanceof IMBaseImageView)) return null;
		if(imageView == null) {
			return null;
		}
		IMBaseImageView view = (IMBaseImageView)imageView;
		AbsFeature feature = view.findIMFeature(GrayRoundRectFeature.class);
		if (feature == null) {
			feature = new GrayRoundRectFeature().setGrayEnable(isGray).setRound(isRound).setBorderRadius(radius);
			view.addFeature((GrayRoundRectFeature) feature);
		} else {
			((GrayRoundRectFeature)feature).setGrayEnable(isGray).setRound(isRound).setBorderRadius(radius);
		}
		return (GrayRoundRectFeature)feature;
	}

}
