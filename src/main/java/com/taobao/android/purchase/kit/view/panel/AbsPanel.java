/*
 * Base for full-screen popup panels. The constructor builds a focusable, match-parent PopupWindow
 * around the subclass's container, and show fills it with data and then displays it anchored at
 * the bottom of the screen.
 */
package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class AbsPanel<T> implements Screen<T> {

	protected Activity activity;

	protected PopupWindow popupWindow;
	private View vContainer;

	public AbsPanel(Activity activity) {
		this.activity = activity;
		// getContainer is called from this constructor, so it runs before any subclass constructor
		// body or field initializer.
		this.vContainer = getContainer();
		this.popupWindow = new PopupWindow(vContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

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
