/*
 * Lifecycle of an event registrar: init with namespace, activity and helper, then register events,
 * then onDestroy.
 */
package com.taobao.order.common;

import android.app.Activity;
import android.os.Handler;

public interface IEventRegister {

	void init(String nameSpace, Activity activity, IActivityHelper activityHelper);

	/**
	 * 注册特殊事件
	 */
	void registerSpecialEvent(Handler uiHandler, int requestCode);
	
	/**
	 * 注册各种子事件
	 */
	void registerNormalEvent();
	
	void onDestroy();
}
