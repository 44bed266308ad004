/*
 * Writes values into the component's data pool in two steps. It first evaluates each expression
 * map in expressionParam and stores the result under its key. It then stores each entry of param.
 * Before storing, a value starting with + or - is treated as a change to the number already held
 * in the pool for that key.
 */
package com.taobao.weapp.action.defaults;

import android.text.TextUtils;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.expression.WeAppExpressionManager;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.util.Map;
import java.util.Set;

public class ChangeDataActionExecutor extends WeAppActionExecutor {

	@Override
	public boolean execute(WeAppComponent component, WeAppActionDO action) {
		if (component == null || action == null || component.getDataManager() == null) {
			return false;
		}

		// Expressions run before the param check, so they are applied even when param is empty and
		// the method returns false.
		executeExpression(component, action);

		Map<String, Object> param = action.param;

		if (param == null || param.isEmpty()) {
			return false;
		}

		boolean ret = false;

		Set<String> keys = param.keySet();
		for (String key : keys) {
			if (!TextUtils.isEmpty(key)) {
				Object value = param.get(key);
				value = special(component,key,value);
				// Entries are written one at a time, so an increment sees any value already
				// written for that key by the expression step.
				component.getDataManager().putToDataPool(key, value);
			}
		}
		// True once param is non-empty, however many writes actually changed anything.
		ret = true;
		return ret;
	}

	protected Object special(WeAppComponent component,String key, Object value) {
		if (TextUtils.isEmpty(key) || component == null || value == null) {
			return value;
		}
		if (value.toString().startsWith("+")||value.toString().startsWith("-")) {
			String strValue = value.toString();
			try {
				String numStr = component.getDataManager().getStringFromDataPool(key);
				long num = Long.parseLong(numStr);
				String addStr = StringUtils.substring(strValue,1,-1);
				long addNum = Long.parseLong(addStr);
				if(strValue.startsWith("+")){
					num += addNum;					
				}else if(strValue.startsWith("-")){
					num -= addNum;
				}
				value = num;
			} catch (Exception e) {
				// If the pool value or the increment is not a number, the error is logged and the
				// raw string is stored unchanged.
				WeAppLogUtils.printStackTrace(e);
			}
		}
		return value;
	}

	protected boolean executeExpression(WeAppComponent component, WeAppActionDO action) {

		Map<String, Object> map = action.expressionParam;

		if (map == null || map.isEmpty()) {
			return false;
		}

		boolean ret = false;

		Set<String> keys = map.keySet();
		for (String key : keys) {
			if (!TextUtils.isEmpty(key)) {
				Object value = map.get(key);
				// Entries that are not Maps are skipped, yet the method still returns true for any
				// non-empty map.
				if (value != null && value instanceof Map) {
					Object realValue = WeAppExpressionManager.executeExpression((Map<String, Object>) value, component);
					component.getDataManager().putToDataPool(key, realValue);
				}

			}
		}
		ret = true;

		return ret;
	}

	@Override
	public boolean runOnUIThread() {
		return true;
	}
}
