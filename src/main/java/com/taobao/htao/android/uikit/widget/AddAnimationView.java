/*
 * A floating drawable shown in its own sub-panel window. show() adds the view and starts a tween
 * whose per-frame offsets move the window from its start position while the drawable shrinks. When
 * the tween ends, onDraw fades alpha from 255 toward 150 with a half-size scale animation for 400
 * ms, then removes the view from the window manager.
 */
package com.taobao.htao.android.uikit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.taobao.htao.android.uikit.utils.ViewAnimationUtils;

public class AddAnimationView extends View implements AddTweenCallback {
	private static final String TAG = "AddAnimationView";

	protected WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	AddViewTween mTween;
	private ScaleAnimation mScaleAnim;

	private Drawable mDrawable;
	private int mWidth;
	private int mHeight;
	private boolean mRunning;

	private static final int MOVE_ANIMATION_DURATION = 400;
	private int mAlphaDuration = MOVE_ANIMATION_DURATION;
	private boolean mAlphaAnimation = false;
	private Transformation mTransformation = new Transformation();
	private int mStartX;
	private int mStartY;

	/**
	 * The context must be an Activity, since its window manager is taken by cast. A drawable
	 * without bounds gets its intrinsic size. The scale animation pivots on the bounds' center,
	 * and mWidth and mHeight keep the unscaled size that tween frames scale from.
	 */
	public AddAnimationView(Context context, Drawable drawable, int registrationX,
			int registrationY, Animation translateAnimation) {
		super(context);
		mRunning = true;
		mWindowManager = ((Activity) context).getWindowManager();
		mTween = new AddViewTween(MOVE_ANIMATION_DURATION, this);
		if (drawable.getBounds().isEmpty()) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		mDrawable = drawable;
		mScaleAnim = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, drawable
				.getBounds().width() / 2, drawable.getBounds().height() / 2);
		mScaleAnim.setDuration(MOVE_ANIMATION_DURATION);
		mStartX = registrationX;
		mStartY = registrationY;
		mWidth = drawable.getBounds().width();
		mHeight = drawable.getBounds().height();

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight());
	}

	protected void onDraw(Canvas canvas) {
		if (mAlphaAnimation) {
			long duration = 0;
			// A zero startTime marks the first fade frame, which records the clock and draws with
			// elapsed time 0.
			if (startTime == 0) {
				startTime = SystemClock.uptimeMillis();
			} else {
				duration = SystemClock.uptimeMillis() - startTime;
			}
			// After mAlphaDuration ms the alpha is restored and the view leaves the window.
			// Resetting startTime lets a later fade start fresh.
			if (duration >= mAlphaDuration) {
				mAlphaAnimation = false;
				mDrawable.setAlpha(255);
				remove();
				startTime = 0;
			} else {
				float value = ViewAnimationUtils.easeOut(duration, 255, 150,
						mAlphaDuration);
				mDrawable.setAlpha((int) value);
				mScaleAnim.getTransformation(
						AnimationUtils.currentAnimationTimeMillis(),
						mTransformation);
				canvas.concat(mTransformation.getMatrix());
				mDrawable.draw(canvas);
				// Invalidating from onDraw requests the next fade frame until the duration passes.
				invalidate();
			}
		} else {
			mDrawable.draw(canvas);
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onTweenValueChanged(float x, float y, float scale) {
		if (!mRunning) {
			return;
		}
		// Relies on mLayoutParams from show(), which is the only place the tween starts. Offsets
		// are added to the registration point, and the bounds shrink by the tween scale.
		WindowManager.LayoutParams layout = mLayoutParams;
		layout.x = (int) (mStartX + x);
		layout.y = (int) (mStartY + y);
		mDrawable.setBounds(0, 0, (int) (mWidth * scale),
				(int) (mHeight * scale));
		mWindowManager.updateViewLayout(this, layout);
		invalidate();
	}

	@Override
	public void onTweenStarted() {
	}

	@Override
	public void onTweenFinished() {
		// Switches onDraw from plain drawing to the fade, which ends by removing the view.
		mAlphaAnimation = true;
		invalidate();
	}

	public void setPaint(Paint paint) {
		invalidate();
	}

	public void show(IBinder windowToken, int touchX, int touchY, int dx, int dy) {
		if (windowToken == null) {
			return;
		}
		// A null or dead window token shows nothing and starts no tween.
		if (windowToken.isBinderAlive()) {

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, touchX, touchY,
					WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					PixelFormat.TRANSLUCENT);

			lp.gravity = Gravity.LEFT | Gravity.TOP;

			lp.token = windowToken;
			lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			mLayoutParams = lp;
			// After cancelAnimation() the view is neither added nor animated. Otherwise noRemove
			// records the add, so remove() calls removeView only once.
			if (mRunning) {
				mWindowManager.addView(this, lp);
				noRemove = true;
				mTween.start(dx, dy);
			}
			
		}

	}

	private long startTime;
	private boolean noRemove = false;

	void move(int x, int y) {

	}

	void remove() {
		if (noRemove) {
			mWindowManager.removeView(this);
			noRemove = false;
		}
	}

	public void cancelAnimation() {
		// Only blocks later tween updates and a later show(). It neither stops the tween nor
		// removes an added view.
		mRunning = false;

	}

	/**
	 * Sets up no drawable, tween or window manager, so show() and drawing need the other
	 * constructor.
	 */
	public AddAnimationView(Context context) {
		super(context);
	}

}
