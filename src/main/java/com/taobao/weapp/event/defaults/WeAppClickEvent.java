/*
 * Wires a click event to its component. onTriger runs no actions itself; it sets a click listener
 * on the component's view, and each later click runs all of the event's actions. Debug logging
 * surrounds the actions when the app is debuggable.
 */
package com.taobao.weapp.event.defaults;

import android.view.View;

import com.taobao.weapp.action.WeAppActionManager;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppEventDO;
import com.taobao.weapp.event.WeAppEvent;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.LogUtils;

/**
 * 点击事件
 */
public class WeAppClickEvent implements WeAppEvent {
	private final static String TAG = WeAppClickEvent.class.getSimpleName();
	
	@Override
	public void onTriger(final WeAppComponent view, final WeAppEventDO event) {
		// Replaces any click listener already set on that view.
		view.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeAppComponent cv = view;
				//log debug start
				if (ConfigUtils.isApkDebugable()) {
					LogUtils.print(TAG + " on event " + event.type + " start actions");
				}
				WeAppActionManager.executeAll(cv, event.actions);
				//log debug end
				if (ConfigUtils.isApkDebugable()) {
					LogUtils.print(TAG + " on event " + event.type + " finish actions");
				}
			}
			
		});
	}
}
