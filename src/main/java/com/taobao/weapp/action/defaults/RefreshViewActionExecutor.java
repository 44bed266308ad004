/*
 * Works like RefreshActionExecutor but calls refreshView. The target is the component the engine
 * finds for the "viewId" parameter, or the acting component when the param map is null or empty or
 * has no viewId.
 */
package com.taobao.weapp.action.defaults;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

import java.util.Map;

/**
 * 刷新
 * @ClassName RefreshViewActionExecutor
 *
 */
public class RefreshViewActionExecutor extends WeAppActionExecutor {

	@Override
	public boolean execute(WeAppComponent view, WeAppActionDO action) {
		boolean result = true;
		if (view == null || action == null || view.getEngine() == null) {
			result = false;
		} else {
			Map<String, Object> param = action.param;
			if (param == null || (param != null && param.isEmpty())) {
				view.refreshView();
			} else {
				Object viewId = action.param.get("viewId");
				if (viewId == null) {
					view.refreshView();
				} else {
					WeAppComponent targetView = view.getEngine().findViewById(
							viewId);
					// An unknown viewId refreshes nothing, yet the method still returns true.
					if (targetView != null) {
						targetView.refreshView();
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean runOnUIThread() {
		return true;
	}
}
