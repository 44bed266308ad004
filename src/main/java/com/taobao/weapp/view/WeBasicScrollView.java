/*
 * NestedScrollView that draws a border, reports scroll, bottom-reached and scroll-stopped events
 * to a ScrollViewListener, and does not take over drags that are mostly horizontal. Stop detection
 * works by polling. startScrollerTask records scrollY and posts message 0 after checkTime ms.
 * handleMessage compares the positions: if they match it reports a stop, otherwise it reports a
 * scroll and posts again. fling cancels the pending poll and starts a new one, so a stop is
 * reported after the fling settles.
 */
package com.taobao.weapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.LogUtils;
import com.taobao.weapp.utils.ReflectionUtils;

@SuppressWarnings("deprecation")
public class WeBasicScrollView extends NestedScrollView implements Handler.Callback {
	private static final String TAG = "WeBasicScrollView";
	private int initialPosition;

	@SuppressLint("HandlerLeak")
	private Handler mScrollerTask;
	/**
	 * Time in milliseconds between two position checks.
	 */
	private int checkTime = 100;
	private float mBorderWidth;
	private int mBorderColor;
	private Paint p;
	public WeBasicScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The context must be an Activity, since it is cast to one. init runs through runOnUiThread,
	 * so the Handler created in startScrollerTask binds to the main thread's Looper.
	 */
	public WeBasicScrollView(final Context context) {
		super(context);
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});
		// Any exception from setValue is printed and ignored, so construction still succeeds.
		try {
			ReflectionUtils.setValue(this, "mMinimumVelocity", 5);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * This constructor calls init().
	 */
	public WeBasicScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Called from every constructor. mBorderWidth and mBorderColor are still zero at this point,
	 * which is why onDraw sets the paint again.
	 */
	private void init() {
		// ViewGroups skip onDraw by default; clearing this flag lets the border be drawn.
		setWillNotDraw(false);
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(mBorderWidth);
		p.setColor(mBorderColor);
		startScrollerTask();

		setOverScrollMode(View.OVER_SCROLL_NEVER);

	}

	public void startScrollerTask() {
		if(mScrollerTask == null){
    		mScrollerTask = new Handler(this);
    	}
        // This snapshot of scrollY is what the next poll compares against.
        initialPosition = getScrollY();
        mScrollerTask.sendEmptyMessageDelayed(0, checkTime);
    }

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		if(mScrollerTask != null){
    		mScrollerTask.removeMessages(0);
    	}
    	startScrollerTask();
	}


	/**
	 * 设置边框颜色
	 */
	public void setBorderColor(int res) {
		mBorderColor = res;
		invalidate();
	}

	/**
	 * 设置边框宽度
	 */
	public void setBorderWidth(float res) {
		mBorderWidth = res;
		invalidate();
	}

	// 画边框
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		p.setColor(mBorderColor);
		p.setStrokeWidth(mBorderWidth);
		// The height minus one keeps the bottom stroke inside the view; the width is used as is.
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight() - 1, p);
	};

	private float xDistance, yDistance, xLast, yLast;

	// 横向滑动距离大于纵向时不拦截事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();

				final float curY = ev.getY();
				// Distances add up from ACTION_DOWN. Example: moves of (10, 3) then (5, 4) total
				// 15 in x against 7 in y, so the scroll view does not intercept and the child
				// keeps the horizontal drag.
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY - yLast);
				xLast = curX;
				yLast = curY;
				if (xDistance > yDistance) {
					return false;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			default:
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public static interface ScrollViewListener {
		void OnScroll(NestedScrollView scrollView, int x, int y);

		void onScrollChanged(NestedScrollView scrollView, int x, int y,
							 int oldx, int oldy);

		void onScrollToBottom(NestedScrollView scrollView, int x, int y);

		void onScrollStoped(NestedScrollView scrollView, int x, int y);

	}

	private ScrollViewListener scrollViewListener = null;

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public void releaseScrollViewListener() {// 释放ScrollViewListener
		this.scrollViewListener = null;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);

		onScroll(WeBasicScrollView.this, getScrollX(), getScrollY());

		// Measured against the last child's bottom, and d is zero only exactly at the end.
		// Example: child bottom 2000, height 800 and scrollY 1200 give 2000 − 2000 = 0.
		View contentView = getChildAt(getChildCount() - 1);
		int d = contentView.getBottom();
		d -= (getHeight() + getScrollY());
		if (d == 0) {
			onScrollToBottom(getScrollX(), getScrollY());
		}
	}

	protected void onScrollToBottom(int x, int y) {
		if (null != scrollViewListener) {
			scrollViewListener.onScrollToBottom(WeBasicScrollView.this, x, y);
		}
	}

	protected void onScrollStoped(WeBasicScrollView scrollView, int x, int y) {
		if (null != scrollViewListener) {
			scrollViewListener.onScrollStoped(WeBasicScrollView.this, x, y);
		}
	}

	protected void onScroll(WeBasicScrollView scrollView, int x, int y) {
		if (null != scrollViewListener) {
			scrollViewListener.OnScroll(WeBasicScrollView.this, x, y);
		}
	}


	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// Removes any other pending poll before deciding whether to post the next one.
				mScrollerTask.removeMessages(0);
				int newPosition = getScrollY();
				// A position unchanged over one interval counts as stopped. Polling then ends
				// until the next fling or startScrollerTask call.
				if(initialPosition - newPosition == 0){//has stopped
					if (ConfigUtils.isApkDebugable()) {
						LogUtils.debug(TAG, "handleMessage >>>> scrollView is stop");
					}
					onScrollStoped(WeBasicScrollView.this, getScrollX(), getScrollY());
				} else {
					if (ConfigUtils.isApkDebugable()) {
						LogUtils.debug(TAG, "handleMessage >>>> scrollView is scroll");
					}
					onScroll(WeBasicScrollView.this, getScrollX(), getScrollY());
					initialPosition = getScrollY();
					mScrollerTask.sendEmptyMessageDelayed(0, checkTime);
				}
				break;

			default:
					break;
		}
		// Returning true marks the message as handled, so the Handler's own handleMessage is
		// skipped.
		return true;
	}
}
