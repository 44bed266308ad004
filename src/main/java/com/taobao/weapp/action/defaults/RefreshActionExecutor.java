/*
 * Calls refresh on the component the engine finds for the "viewId" parameter. The acting component
 * is refreshed instead when the param map is null or empty or has no viewId.
 */
package com.taobao.weapp.action.defaults;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

import java.util.Map;

/**
 * 刷新
 * @ClassName RefreshActionExecutor
 *
 */
public class RefreshActionExecutor extends WeAppActionExecutor {

	@Override
	public boolean execute(WeAppComponent view, WeAppActionDO action) {
		boolean result = true;
		// False only for a null view, action or engine. An unknown viewId still returns true.
		if (view == null || action == null || view.getEngine() == null) {
			result = false;
		} else {
			Map<String, Object> param = action.param;
			if (param == null || (param != null && param.isEmpty())) {
				view.refresh();
			} else {
				Object viewId = action.param.get("viewId");
				if (viewId == null) {
					view.refresh();
				} else {
					WeAppComponent targetView = view.getEngine().findViewById(
							viewId);
					if (targetView != null) {
						targetView.refresh();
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
