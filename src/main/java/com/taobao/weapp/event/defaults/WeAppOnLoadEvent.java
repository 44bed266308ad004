/*
 * Runs every action of the load event against the component as soon as onTriger is called; event
 * must not be null.
 */
package com.taobao.weapp.event.defaults;

import com.taobao.weapp.action.WeAppActionManager;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppEventDO;
import com.taobao.weapp.event.WeAppEvent;

/**
 * 组件加载事件
 */
public class WeAppOnLoadEvent implements WeAppEvent {

	@Override
	public void onTriger(final WeAppComponent view, final WeAppEventDO event) {
		WeAppActionManager.executeAll(view, event.actions);		
	}

}
