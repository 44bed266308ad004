/*
 * Singleton that throttles clicks for each id by remembering the last accepted time on the
 * monotonic elapsed clock. It also enlarges a view's touch area through its parent's
 * TouchDelegate.
 */
package com.alibaba.mobileim.utility;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 防连点（同一控件在间隔内只响应一次），以及扩大小图标的点击区域
 */
public class IMClickManager {

	private static final IMClickManager sInstance = new IMClickManager();

	private final SparseArray<Long> mLastClickTime = new SparseArray<Long>();

	public static IMClickManager getInstance() {
		return sInstance;
	}

	/**
	 * A click passes when the id has no record or at least interval ms have passed since the last
	 * accepted one. Only passing clicks update the record, so rapid taps are measured from the
	 * last accepted tap. For example, with 700 ms, taps at 0, 500 and 800 ms give true, false,
	 * true.
	 */
	private synchronized boolean isClickable(int id, long interval) {
		long now = SystemClock.elapsedRealtime();
		Long last = mLastClickTime.get(id);
		if (last != null && now - last < interval) {
			return false;
		}
		mLastClickTime.put(id, now);
		return true;
	}

	public boolean isClickable700ms(int id) {
		return isClickable(id, 700);
	}

	public boolean isClickable1s(int id) {
		return isClickable(id, 1000);
	}

	/** 把 view 的点击区域向四边各扩大给定像素，交给父控件的 TouchDelegate */
	public void setEasyierToTap(final View view, final int left, final int top, final int right, final int bottom) {
		if (view == null || !(view.getParent() instanceof View)) {
			return;
		}
		final View parent = (View) view.getParent();
		// Posted, so the hit rect is read once layout has placed the view in its parent.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.left -= left;
				bounds.top -= top;
				bounds.right += right;
				bounds.bottom += bottom;
				// A parent holds one TouchDelegate, so this replaces any delegate set earlier on
				// the same parent, including one made for a sibling.
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}

	/** 父控件有多个子控件时，同样扩大 view 的点击区域 */
	public void setEasyierToTapWhenBigIconHasMulutipleChildren(View view, int left, int top, int right, int bottom) {
		setEasyierToTap(view, left, top, right, bottom);
	}
}
