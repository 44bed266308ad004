/*
 * Wraps the view built by a subclass in a focusable, screen-filling PopupWindow. show fills that
 * view with data and then displays the window at the bottom of the screen.
 */
package com.taobao.tao.purchase.ui.panel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public abstract class AbsPanel<T> implements Screen<T> {

	protected Activity activity;
	protected PopupWindow popupWindow;

	protected View vContainer;

	public AbsPanel(Activity activity) {
		this.activity = activity;
		// getContainer runs before the subclass constructor body, so subclasses look up their
		// child views in vContainer only after super returns.
		vContainer = getContainer();
		popupWindow = new PopupWindow(vContainer, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
	}

	@Override
	public void show(T data) {
		fillData(data);
		popupWindow.showAtLocation(vContainer, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public abstract View getContainer();

	public abstract void setTitle(String title);

}
