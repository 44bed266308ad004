/*
 * Plain serializable event description: a type string, listener ids, a list of actions and a
 * free-form param map.
 */
package com.taobao.weapp.data.dataobject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WeAppEventDO implements Serializable {
	private static final long serialVersionUID = -8108488517625676943L;

	public List<WeAppListenerDO> listeners;
	public String type;
	public List<WeAppActionDO> actions;
	public Map<String, Object> param;
}
