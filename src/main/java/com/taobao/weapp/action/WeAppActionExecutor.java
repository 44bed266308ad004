/*
 * Base class for action executors: subclasses implement execute, and runOnUIThread tells the
 * manager whether to post that call to the UI thread or run it inline. getParams reads one named
 * parameter from the action, either as a Map or as a JSON string. It resolves each entry's value
 * as a key against the component and collects the results into a new map. Four tracking keys are
 * pulled out of that map and joined into a single "spm" entry.
 */
package com.taobao.weapp.action;

import android.text.TextUtils;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.utils.WeAppJsonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 动作执行器抽象类<br>
 */
public abstract class WeAppActionExecutor implements WeAppAction {

	/**
	 * Default true: the manager posts execute to the activity's UI thread and reports success as
	 * soon as it is scheduled, without its result.
	 */
	public boolean runOnUIThread() {
		return true;
	}
	
	/**
	 * 获取ActionDO中的参数
	 * @param attrName
	 * @param component
	 * @param action
	 * @return
	 */
	public Map<String, Serializable> getParams(String attrName, WeAppComponent component, WeAppActionDO action) {
		Map<String, Object> paramMap = null;
		Object pageParam = action.getParam(attrName, component);
		if (pageParam != null && pageParam instanceof Map) {
			paramMap = (Map<String, Object>) pageParam;
		} else if (pageParam != null && pageParam instanceof String) {// 处理表达式获取值时json字符串还是toString()的情况
			try {
				paramMap = WeAppJsonUtils.parseToMap(pageParam.toString());
			} catch (Exception e) {
				// A string that fails to parse makes the whole method return null, not an empty
				// map.
				return null;
			}
		}

		// Stays null when the raw parameter is null or is neither a Map nor a String, so callers
		// must handle null as well as empty.
		Map<String, Serializable> params = null;
		String app = null, pk = null, m = null, p = null;
		if (paramMap != null) {
			params = new HashMap<String, Serializable>();
			Set<String> keys = paramMap.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(key)) {
					Object realKey = paramMap.get(key);
					if (realKey != null) {
						// Each map value is itself a key, resolved through the action against the
						// component; null values and null results are dropped.
						Object result = action.getParamWithRealKey(realKey.toString(), component);
						if (result != null) {
							if (key.equals("wp_app")) {
								app = result.toString();
							} else if (key.equals("wp_pk")) {
								pk = result.toString();
							} else if (key.equals("wp_m")) {
								m = result.toString();
							} else if (key.equals("wp_p")) {
								p = result.toString();
							} else if (result instanceof Serializable) {
								params.put(key, (Serializable) result);
							} else {
								params.put(key, result.toString());
							}
						}
					}
				}
			}

			// Example: wp_app "a", wp_pk "b", wp_m "c" and no wp_p give spm "a.b.c.0". The four
			// wp_ keys are never copied into params themselves.
			if (!TextUtils.isEmpty(app) && !TextUtils.isEmpty(pk) && !TextUtils.isEmpty(m)) {// 团队标志参数：wp_app(应用标志),wp_pk(页面ID),wp_m(模块ID),wp_p(位编号)可选
				if (TextUtils.isEmpty(p)) {
					p = "0";
				}
				String track = app + "." + pk + "." + m + "." + p;// spm根据这些属性生成
				params.put("spm", track);
			}
		}

		return params;
	}
    
    public Map<String,Serializable> getParams(WeAppComponent component, WeAppActionDO action) {
    	return getParams("param",component, action);
    }
    

	/**
	 * action执行
	 * @param component
	 * @param action
	 * @return
	 * @suppress
	 */
	public abstract boolean execute(WeAppComponent component, WeAppActionDO action);
}
