/*
 * Builds a component from the action's "view" JSON map and shows it in a full-screen PopupWindow
 * over a translucent backdrop. The window, its RelativeLayout root and the shown component are
 * static, so one popup is shared process-wide and each call replaces the previous component. A
 * backdrop tap calls dismiss; the window's dismiss listener then empties the views and calls
 * destroy, which nulls all three statics so the next execute starts fresh.
 */
package com.taobao.weapp.action.defaults;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppComponentFactory;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ReflectionUtils;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.utils.WeAppJsonUtils;

import java.util.Map;

/**
 * 打开弹出窗口的action
 */
public class OpenPopWindowActionExecutor extends WeAppActionExecutor {

	/**
	 * Shared by all instances; null before the first popup and again after destroy.
	 */
	private static PopupWindow sPopupWindow = null;
	private static WeAppComponent sPopupView = null;
	private static RelativeLayout sRelativeLayout = null;

	@SuppressWarnings("unchecked")
	@Override
	public boolean execute(final WeAppComponent view, WeAppActionDO action) {
		Map<String, Object> param = action.param;
		if (param == null) {
			return false;
		} else {
			Object viewObj = action.param.get("view");
			if (viewObj != null && viewObj instanceof Map) {
				WeAppComponentDO weAppViewDO = WeAppJsonUtils.fromJsonProtocolStr(
						WeAppJsonUtils.JsonObjToJsonStr(viewObj),
						WeAppComponentDO.class);
				WeAppComponent weAppComponent = WeAppComponentFactory
						.generateFromParent(view.getContext(), weAppViewDO,
								view.getConfigurableViewDO(), null,
								view.getEngine(), null, 0, false);

				// The previous component is destroyed before being replaced.
				if (sPopupView != null) {
					sPopupView.destroy();
					sPopupView = null;
				}
				sPopupView = weAppComponent;
				weAppComponent.refreshView();

				if (sRelativeLayout == null) {
					sRelativeLayout = new RelativeLayout(view.getContext());
					sRelativeLayout.setBackgroundColor(ResourceUtils
							.getColor("#50000000"));
				}
				// Set again on every call because dismiss clears this listener.
				sRelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				// Width and height go through getSizeByWidth, margins through getSize.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						getSizeByWidth(weAppComponent.mStyleManager.getWidth()),
						getSizeByWidth(weAppComponent.mStyleManager.getHeight()));
				params.setMargins(
						getSize(weAppComponent.mStyleManager.getMarginLeft()),
						getSize(weAppComponent.mStyleManager.getMarginTop()),
						getSize(weAppComponent.mStyleManager.getMarginRight()),
						getSize(weAppComponent.mStyleManager.getMarginBottom()));
				// A non-zero vertical align value is used directly as a RelativeLayout verb, which
				// the one-argument addRule sets to TRUE; without one the popup sits at the bottom.
				if (weAppComponent.mStyleManager.getVercialAlign() != 0) {
					params.addRule(weAppComponent.mStyleManager.getVercialAlign());
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				if (weAppComponent.mStyleManager.getHorizontalAlign() != 0) {
					params.addRule(weAppComponent.mStyleManager.getHorizontalAlign(),
							RelativeLayout.TRUE);
				} else {
					// With no horizontal align the popup is centered horizontally.
					params.addRule(RelativeLayout.CENTER_HORIZONTAL,
							RelativeLayout.TRUE);
				}
				sRelativeLayout.addView(sPopupView.getView(), params);
				if (sPopupWindow == null) {
					sPopupWindow = new PopupWindow(sRelativeLayout,
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT,
							true);
					sPopupWindow.setBackgroundDrawable(new BitmapDrawable(
							view.getContext().getResources(), (Bitmap) null));
				}
				sPopupWindow.setContentView(sRelativeLayout);
				sPopupWindow.showAtLocation(view.getView(), Gravity.NO_GRAVITY, 0, 0);
				sPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						if (sRelativeLayout != null) {
							destroyView(sRelativeLayout);
						}
						destroy();
					}
				});
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Each static is null-checked, so this works with no popup shown. Dismissing the window fires
	 * the listener set in execute, which then nulls the statics. Always returns true.
	 */
	public static boolean dismiss() {
		if (sPopupWindow != null) {
			sPopupWindow.dismiss();
		}
		if (sRelativeLayout != null) {
			sRelativeLayout.removeAllViews();
			sRelativeLayout.setOnClickListener(null);
		}
		return true;
	}

	/**
	 * Dismisses only a showing window, empties the layout and nulls all three statics, so the next
	 * execute creates a new layout and window.
	 */
	public static void destroy() {
		if (sPopupWindow != null && sPopupWindow.isShowing()) {
			sPopupWindow.dismiss();
		}
		if (sRelativeLayout != null) {
			sRelativeLayout.removeAllViews();
		}
		sPopupWindow = null;
		sPopupView = null;
		sRelativeLayout = null;
	}

	/**
	 * Recurses depth first so nested groups are emptied before their parent, then writes 0 to the
	 * group's mChildrenCount field by reflection. Any exception is printed and swallowed, which
	 * can leave the tree partly cleared.
	 */
	protected void destroyView(View rootView) {
		try {
			if (rootView instanceof ViewGroup) {
				ViewGroup cViewGroup = (ViewGroup) rootView;
				for (int index = 0; index < cViewGroup.getChildCount(); index++) {
					destroyView(cViewGroup.getChildAt(index));
				}
				cViewGroup.removeViews(0, ((ViewGroup) rootView).getChildCount());
				ReflectionUtils.setValue(rootView, "mChildrenCount", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * -2 maps to WRAP_CONTENT and any other negative to MATCH_PARENT. Non-negative values are
	 * halved before dip2px, so 40 becomes dip2px(20).
	 */
	public static int getSize(float size) {
		return size == -2 ? RelativeLayout.LayoutParams.WRAP_CONTENT
				: (size < 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : ViewUtils
						.dip2px(size / 2));
	}

	/**
	 * Same negative cases as getSize, but non-negative values go through px2dipByWidth without
	 * halving.
	 */
	public static int getSizeByWidth(float size) {
		return size == -2 ? RelativeLayout.LayoutParams.WRAP_CONTENT
				: (size < 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : ViewUtils
						.px2dipByWidth(size));
	}

	/**
	 * Requests the UI thread, which Android requires for creating these views and showing the
	 * window.
	 */
	@Override
	public boolean runOnUIThread() {
		return true;
	}
}
