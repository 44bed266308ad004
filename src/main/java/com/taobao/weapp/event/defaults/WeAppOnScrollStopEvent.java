/*
 * Runs every action of the scroll-stop event against the component as soon as onTriger is called;
 * event must not be null.
 */
package com.taobao.weapp.event.defaults;

import com.taobao.weapp.action.WeAppActionManager;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppEventDO;
import com.taobao.weapp.event.WeAppEvent;

/**
 * 组件滚动停止事件
 */
public class WeAppOnScrollStopEvent implements WeAppEvent {

	@Override
	public void onTriger(WeAppComponent view, WeAppEventDO event) {
		WeAppActionManager.executeAll(view, event.actions);
	}

}
