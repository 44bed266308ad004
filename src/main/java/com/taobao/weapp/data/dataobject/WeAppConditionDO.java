/*
 * A node of a condition tree. It has a type with left and right string operands or nested left and
 * right conditions, plus attached data bindings, style bindings and events. lastExeResult starts
 * at NONE and records the last evaluation outcome through setExecteFlag.
 */
package com.taobao.weapp.data.dataobject;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.weapp.utils.LogUtils;
import com.taobao.weapp.utils.WeAppCloneable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class WeAppConditionDO implements WeAppCloneable, Serializable {
	private static final long serialVersionUID = -8108488517625676943L;

	public int executionType;
	public String type;
	public String left;
	public String right;

	public HashMap<String, Object> dataBinding;

	public HashMap<String, Object> styleBinding;

	public WeAppConditionDO leftCondition;

	public WeAppConditionDO rightCondition;

	public ArrayList<WeAppEventDO> events;

	public ExecuteFlag lastExeResult = ExecuteFlag.NONE;

	public enum ExecuteFlag {
		NONE, TRUE, FALSE;
	}

	@JSONField(deserialize = false, serialize = false)
	public boolean isBreak() {
		// The JSONField annotation keeps this getter out of JSON. An executionType left unset
		// defaults to 0 and so counts as break.
		return (executionType == 0);
	}

	public WeAppConditionDO clone() {
		WeAppConditionDO wac = null;
		try {
			wac = (WeAppConditionDO) super.clone();
			if (leftCondition != null) {
				// Child conditions are cloned recursively. Events and the binding maps get shallow
				// ArrayList and HashMap copies whose elements stay shared.
				wac.leftCondition = this.leftCondition.clone();
			}
			if (rightCondition != null) {
				wac.rightCondition = this.rightCondition.clone();
			}

			if (events != null) {
				wac.events = (ArrayList<WeAppEventDO>) events.clone();
			}

			if (dataBinding != null) {
				wac.dataBinding = (HashMap<String, Object>) dataBinding.clone();
			}

			if (styleBinding != null) {
				wac.styleBinding = (HashMap<String, Object>) styleBinding.clone();
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
		return wac;
	}

	public void setExecteFlag(boolean result) {
		if (result) {
			lastExeResult = ExecuteFlag.TRUE;
		} else {
			lastExeResult = ExecuteFlag.FALSE;
		}
	}
}
