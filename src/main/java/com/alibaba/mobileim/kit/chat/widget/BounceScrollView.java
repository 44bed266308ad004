/*
 * Adds a rubber-band effect to a ScrollView. When the view itself sits exactly at its top or
 * bottom, finger drags shift its single child by 40% of the movement instead of scrolling. On
 * release, a handler steps the child back to offset zero every 20 ms. Touch-down coordinates are
 * captured in onInterceptTouchEvent and read by doTouchEvent to tell a tap from a drag; a tap goes
 * to the ScrollViewListener instead of starting the return. mScrollY, mScrollDy and mTouchStop are
 * shared between the touch path and the handler.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

	/**
	 * 滑动的回弹波幅系数
	 */
	private static final float SCROLL_RATIO = 0.4f;

	/**
	 * ScrollView在Y方向抬起后支持的最大滑动高度
	 */
	private static final int MAX_SCROLL_HEIGHT = Integer.MAX_VALUE;
	/**
	 * 子控件的root view
	 */
	private View mChildRootView;
	/**
	 * 手指触摸Y 坐标
	 */
	private float mTouchY;

	/**
	 * Set on release and cleared by any later move; the return loop only continues while it is
	 * true, so a new drag halts a return already in progress.
	 */
	private boolean mTouchStop = false;

	/**
	 * Child offset still to undo during the return; mScrollDy is the fixed step subtracted from it
	 * on each tick.
	 */
	private int mScrollY = 0;

	private int mScrollDy = 0;

	private static final int MSG_REST_POSITION = 1;

	private float mTouchDownY;// 若滑动距离小于30 也算点击事件

	private float mTouchDownX;// 若滑动距离小于30 也算点击事件

	public static final int MOVE_SLOP = 30;

	/**
	 * Each tick subtracts mScrollDy, clamps to 0 if the sign flipped, applies the offset and
	 * reschedules; the tick after reaching 0 stops. Example: a release at -95 gives a step of -9,
	 * so -95, -86, ... -5, then -5 - (-9) = 4 flips sign and is clamped to 0. The no-argument
	 * Handler binds to the looper of the thread that constructs the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MSG_REST_POSITION == msg.what) {
				if (mScrollY != 0 && mTouchStop) {
					mScrollY -= mScrollDy;
					if (mScrollDy < 0 && mScrollY > 0 || mScrollDy>0 && mScrollY<0) {
						mScrollY = 0;
					}
					mChildRootView.scrollTo(0, mScrollY);
					sendEmptyMessageDelayed(MSG_REST_POSITION, 20);
				}
			}
		}

	};

	private ScrollViewListener mScrollViewListener = null;

	public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BounceScrollView(Context context) {
		super(context);
		init();
	}

	/**
	 * Description: 初始化
	 */
	private void init() {
		// Turns off the platform edge glow; the child offset supplies the overscroll feedback
		// instead.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/**
	 * Description: 在此获取子控件的root view
	 */
	@Override
	protected void onFinishInflate() {
		// Runs only for inflated layouts; a view built in code leaves mChildRootView null, and
		// onTouchEvent then skips all bounce handling.
		if (getChildCount() > 0) {
			mChildRootView = getChildAt(0);
		}
		super.onFinishInflate();
	}

	/**
	 * Description: 拦截Touch Event 分发
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Recorded here because a parent's onInterceptTouchEvent sees each ACTION_DOWN even when a
		// child goes on to consume it, in which case onTouchEvent never gets the down.
		if (action == MotionEvent.ACTION_DOWN) {
			mTouchDownY = ev.getY();
			mTouchY = ev.getY();
			mTouchDownX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Description: 处理触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (null != mChildRootView) {
			doTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Description: 处理触摸事件
	 */
	private void doTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float y = ev.getY();
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A release within MOVE_SLOP of the down point in both axes counts as a click and
			// skips the return even if the child is offset; CANCEL always takes the return path.
			if (action == MotionEvent.ACTION_UP && isNotMove(x, y)) {
				if (mScrollViewListener != null) {
					mScrollViewListener.onShortOrLongClick();
				}
			} else {
				mScrollY = mChildRootView.getScrollY();
				if (mScrollY != 0) {
					mTouchStop = true;
					// The step is a tenth of the offset truncated toward zero; e.g. an offset of 5
					// gives 0, so the step is forced to 1 and the return takes five ticks.
					mScrollDy = (int) (mScrollY / 10f);
					// 保证每次至少回弹1像素，否则无法回到原位
					if (mScrollDy == 0) {
						mScrollDy = mScrollY > 0 ? 1 : -1;
					}
					mHandler.sendEmptyMessage(MSG_REST_POSITION);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Previous minus current Y, so a finger moving up gives a positive dy; after scaling
			// the value is truncated, e.g. a 7 px move shifts the child by 2.
			int dy = (int) (mTouchY - y);
			mTouchY = y;
			if (isNeedMove()) {
				int scrollY = mChildRootView.getScrollY();
				if (scrollY < MAX_SCROLL_HEIGHT && scrollY > -MAX_SCROLL_HEIGHT) {
					mChildRootView.scrollBy(0, (int) (dy * SCROLL_RATIO));
					mTouchStop = false;
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean isNeedMove() {
		// True only at the ScrollView's own top (0) or bottom (child height minus view height); in
		// between, the drag scrolls normally and any child offset stays as it is.
		int offset = mChildRootView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}

	private boolean isNotMove(float x, float y) {
		if (Math.abs(y - mTouchDownY) < MOVE_SLOP
				&& Math.abs(mTouchDownX - x) < MOVE_SLOP) {
			return true;
		} else {
			return false;
		}
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.mScrollViewListener = scrollViewListener;
	}

	public interface ScrollViewListener {
		public void onShortOrLongClick();
	}
}
