/*
 * Sends URLs to the engine's browser adapter when the view, its engine and the adapter all exist.
 * Otherwise it falls back to the system-browser intent of OpenBrowserActionExecutor.
 */
package com.taobao.weapp.action.defaults;

import com.taobao.weapp.component.WeAppComponent;

import java.io.Serializable;
import java.util.Map;

public class OpenURLActionExecutor extends OpenBrowserActionExecutor {

	@Override
	public boolean open(WeAppComponent view, String urlStr, String title,
			boolean hideTitleBar, boolean withTTID,
			Map<String, Serializable> querys,
			Map<String, Serializable> nativeParams) {
		boolean result = true;
		if (view == null || view.getEngine() == null
				|| view.getEngine().getBrowserAdapter() == null) {
			result = super.open(view, urlStr, title, hideTitleBar, withTTID,
					querys, nativeParams);
		} else {
			// This path returns true without checking what gotoBrowser did.
			view.getEngine()
					.getBrowserAdapter()
					.gotoBrowser(
							urlStr,
							title == null ? null : title.toString(),
							true,
							true,
							querys,
							nativeParams);
		}
		return result;

	}
}
