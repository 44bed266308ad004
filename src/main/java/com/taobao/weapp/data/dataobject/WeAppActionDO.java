/*
 * Describes one configured action. Its type resolves to an action class, an optional condition
 * decides whether the action applies to a page component, and its param values are mostly resolved
 * through that component's data pool.
 */
package com.taobao.weapp.data.dataobject;

import android.text.TextUtils;

import com.taobao.weapp.action.WeAppAction;
import com.taobao.weapp.action.WeAppActionManager;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.condition.WeAppConditionManager;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.LogUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WeAppActionDO implements Serializable {

	private static final long serialVersionUID = 8833729110922624117L;
	public String type;

	public String script;

	public Map<String, Object> expressionParam;
	public Map<String, Object> param;
	public List<WeAppActionDO> callback;
	public WeAppConditionDO condition;
	public boolean isBreak = false;

	@SuppressWarnings("unchecked")
	public Class<? extends WeAppAction> getAction() {
		// Stays null when type is empty or when the manager lookup throws, because the exception
		// is swallowed.
		Class<? extends WeAppAction> action = null;
		if (!TextUtils.isEmpty(type)) {
			try {
				action = WeAppActionManager.getAction(type);
			} catch (Exception ex) {

			}
		}
		return action;

	}

	public boolean isCaseSupport(WeAppComponent pageContext) {
		// With no condition the action always applies; otherwise the condition manager evaluates
		// it against pageContext.
		return (condition == null) || (WeAppConditionManager.executorBooleanException(condition, pageContext));

	}

	/**
	 * 根据配置的动作获取参数
	 */
	public Object getParam(String key, WeAppComponent pageContext) {
		Object paramValue = null;
		// A null context, an empty key, a missing param map or an absent entry all give null.
		if ((pageContext != null) && (!TextUtils.isEmpty(key)) && (param != null)) {
			paramValue = param.get(key);
			if (paramValue != null) {
				// Map类型的参数原样返回，其他参数从数据池中取值
				if (!(paramValue instanceof Map)) {
					// The stored value's toString() becomes the data-pool key, and the pool's
					// result, which may be null, replaces the configured value.
					paramValue = pageContext.mDataManager.getObjectFromDataPool(paramValue.toString());
					if (ConfigUtils.isApkDebugable()) {
						LogUtils.print(pageContext.LOG_TAG + " action " + getClass().getSimpleName() + " get param: " + key + "=" + paramValue);
					}
				}
			}
		}
		return paramValue;
	}

	public Object getParamWithRealKey(String key, WeAppComponent pageContext) {
		// Skips param entirely and looks the key up directly in the data pool; a null pageContext
		// throws NullPointerException.
		return pageContext.mDataManager.getObjectFromDataPool(key);
	}

	public String getParamString(String key, WeAppComponent pageContext) {
		Object res = getParam(key, pageContext);
		return res == null ? null : res.toString();
	}
}
