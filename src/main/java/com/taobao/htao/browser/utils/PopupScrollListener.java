/*
 * Wraps another scroll listener so that it runs only while a PopupWindow's anchor view is still
 * referenced. The anchor is read by reflection from window through fAnchor.
 */
package com.taobao.htao.browser.utils;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

final class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {

	/**
	 * All three fields must be set before the listener is registered. fAnchor must be an
	 * accessible field of window that holds a WeakReference<View>.
	 */
	Field fAnchor;
	PopupWindow window;
	ViewTreeObserver.OnScrollChangedListener originalListener;

	@Override
	public void onScrollChanged() {
		try {
			@SuppressWarnings("unchecked")
			WeakReference<View> mAnchor = (WeakReference<View>) fAnchor
					.get(window);
			// Once the anchor is cleared or collected, scroll events are dropped instead of
			// reaching originalListener.
			if (mAnchor != null && mAnchor.get() != null) {
				originalListener.onScrollChanged();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
