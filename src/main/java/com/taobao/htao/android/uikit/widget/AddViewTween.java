/*
 * Runs a fixed-length tween on a Handler for the constructing thread's looper. Each tick eases the
 * x and y offsets toward the target deltas and shrinks the scale linearly from 1 toward 0.5. It
 * reports these to the callback and reposts itself on the next 16 ms frame boundary until the
 * duration has elapsed.
 */
package com.taobao.htao.android.uikit.widget;

import android.os.Handler;
import android.os.SystemClock;

import com.taobao.htao.android.uikit.utils.ViewAnimationUtils;

class AddViewTween {

	private static final int FPS = 60;
	private static final int FRAME_TIME = 16;

	AddTweenCallback mCallback;
	int mDuration;
	Handler mHandler;
	boolean mDirection;
	float mValue;
	long mBase;
	boolean mRunning;

	public AddViewTween(int duration, AddTweenCallback callback) {
		mDuration = duration;
		mCallback = callback;
		mHandler = new Handler();
	}

	public void start(int dx, int dy) {
		start(SystemClock.uptimeMillis(), dx, dy);
	}

	public void start(long base, int deltaX, int deltaY) {
		mBase = base;
		mRunning = true;

		// Dropping a pending tick keeps a restart from running two tick chains at once.
		mHandler.removeCallbacks(mTick);
		mCallback.onTweenStarted();
		long time = SystemClock.uptimeMillis();
		mHandler.postAtTime(mTick, time);
		mDeltaX = deltaX;
		mDeltaY = deltaY;

	}

	private float mDeltaX;
	private float mDeltaY;
	Runnable mTick = new Runnable() {

		public void run() {
			long base = mBase;
			long desiredTime = base;

			long time = SystemClock.uptimeMillis();
			long deltaTime = time - desiredTime;

			int duration = mDuration;
			float valueDelta = (float) deltaTime / (float) duration;

			float x = ViewAnimationUtils.easeOut(deltaTime, 0, mDeltaX,
					duration);
			float y = ViewAnimationUtils.easeOut(deltaTime, 0, mDeltaY,
					duration);
			// Scale is not clamped, so a final tick arriving after the duration gives a value
			// below 0.5.
			float scale = 1.0f - 0.5f * valueDelta;

			mCallback.onTweenValueChanged(x, y, scale);
			// schedule the next tick on the next frame boundary
			int frame = (int) (deltaTime / FRAME_TIME);
			// With 37 ms elapsed, frame is 2 and the next tick is at base + 48 ms. This keeps
			// ticks aligned to the base time rather than drifting with each delay.
			desiredTime=base + (frame + 1) * FRAME_TIME;

			if (deltaTime < mDuration) {
				mHandler.postAtTime(this, desiredTime);
			}

			// Finishing fires once, on the first tick at or past the duration, after that tick's
			// values have been reported.
			if (deltaTime >= mDuration) {
				mCallback.onTweenFinished();
				mRunning = false;
			}
		}

	};

}
