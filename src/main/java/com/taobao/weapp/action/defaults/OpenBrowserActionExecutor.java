/*
 * Turns an action into a browser launch: execute reads a string "url" parameter, an optional
 * "title" and two parameter maps from the action, then passes them to open, which subclasses may
 * override. The base open merges the query map into the URL and fires an ACTION_VIEW intent with a
 * text/html type and the BROWSABLE category, so the system picks the app that shows the page.
 */
package com.taobao.weapp.action.defaults;

import android.content.Intent;
import android.net.Uri;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 通过浏览器打开url的action
 */
public class OpenBrowserActionExecutor extends WeAppActionExecutor {

	@Override
	public boolean execute(WeAppComponent view, WeAppActionDO action) {
		boolean result = false;
		Map<String, Object> param = action.param;
		if (param != null) {
			Object url = action.getParam("url", view);
			// A missing or non-string url opens nothing and leaves result false.
			if (url != null && url instanceof String) {
				Object title = action.getParam("title", view);
				Map<String, Serializable> querys = this.getParams(view, action);
				Map<String, Serializable> nativeParams = this.getParams("nativeParam", view, action);
				String urlStr = url.toString();
				result = this.open(view, urlStr, title == null ? null
						: title.toString(), true, true, querys, nativeParams);
			}
		}
		return result;
	}

	public boolean open(WeAppComponent view, String urlStr, String title,
			boolean hideTitleBar, boolean withTTID,
			Map<String, Serializable> querys,
			Map<String, Serializable> nativeParams) {

		urlStr = StringUtils.genURL(urlStr, querys);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(urlStr), "text/html");
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		view.getContext().startActivity(intent);
		return true;
	}

}
