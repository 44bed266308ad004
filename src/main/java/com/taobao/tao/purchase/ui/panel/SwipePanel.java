/*
 * Uses the subclass's inflated view directly as the popup content. The view is made focusable so a
 * back key press dismisses the panel. show applies the platform's translucent window animation
 * before opening.
 */
package com.taobao.tao.purchase.ui.panel;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

public abstract class SwipePanel<T> extends AbsPanel<T> {

	public SwipePanel(Activity activity) {
		super(activity);
	}

	@Override
	public View getContainer() {
		View vContent = inflate();
		vContent.setFocusable(true);
		vContent.setFocusableInTouchMode(true);
		vContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dismiss();
						break;
					}
				}
				// Returning false leaves the key event unconsumed, even after a dismiss.
				return false;
			}
		});
		return vContent;
	}

	@Override
	public void show(T data) {
		popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
		super.show(data);
	}
}
