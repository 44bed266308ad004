/*
 * Wraps a PopupWindow that drops down below an anchor view. initView must run first: it inflates
 * the layout, lets the ViewInit fill it and builds the window. Before that, isInit is false and
 * showing or hiding does nothing.
 */
package com.alibaba.mobileim.ui.multi.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 锚定在某个view上的弹出列表（如相册目录），内容布局第一次显示前由ViewInit填充
 */
public class YWPopupWindow {

	public interface ViewInit {
		void initView(View view);
	}

	private final Activity mActivity;
	private PopupWindow mPopupWindow;
	private View mAnchor;

	public YWPopupWindow(Activity activity) {
		mActivity = activity;
	}

	public boolean isInit() {
		return mPopupWindow != null;
	}

	/**
	 * @param anchor 弹出位置所依附的view
	 * @param layoutId 内容布局
	 * @param heightDimenId 弹出框高度的dimen资源
	 */
	public void initView(View anchor, int layoutId, int heightDimenId, ViewInit viewInit) {
		mAnchor = anchor;
		// The layout is inflated without a parent, so the sizes given to the PopupWindow decide
		// its size.
		View view = LayoutInflater.from(mActivity).inflate(layoutId, null);
		if (viewInit != null) {
			viewInit.initView(view);
		}
		int height = mActivity.getResources().getDimensionPixelSize(heightDimenId);
		// The last argument makes the window focusable, so it takes touches and the back key while
		// it is showing.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		// A background, even a transparent one, is needed alongside setOutsideTouchable for
		// touches outside the window to dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
	}

	public void showPopUpWindow() {
		// Showing is skipped while the window is already up, which avoids adding it twice.
		if (mPopupWindow != null && !mPopupWindow.isShowing() && mAnchor != null) {
			mPopupWindow.showAsDropDown(mAnchor);
		}
	}

	public void hidePopUpWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}
}
