/*
 * Deprecated event that ignores the event's actions. For each non-null listener entry, it asks the
 * component's engine for the callback registered under that entry's id and calls it with the
 * component. A null event or component does nothing, and ids with no registered callback are
 * skipped.
 */
package com.taobao.weapp.event.defaults;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppEventDO;
import com.taobao.weapp.data.dataobject.WeAppListenerDO;
import com.taobao.weapp.event.WeAppEvent;
import com.taobao.weapp.view.ext.IWeAppCallBackListener;

/**
 * 组件回调事件
 */
@Deprecated
public class WeAppOnCallBackEvent implements WeAppEvent {

	@Override
	public void onTriger(WeAppComponent view, WeAppEventDO event) {
		if (event == null || view == null) {
			return;
		}
		WeAppEngine pageEngine = view.getEngine();
		if (event.listeners != null) {
			for (WeAppListenerDO listener : event.listeners) {
				if (listener != null) {
					IWeAppCallBackListener callbackListener = pageEngine.getCallBackListener(listener.id);
					if (callbackListener != null) {
						callbackListener.callback(view);
					}
				}
			}
		}
	}

}
