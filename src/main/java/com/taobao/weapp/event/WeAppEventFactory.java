/*
 * Hands out one shared handler instance per event type, creating it on first request from the
 * class that WeAppEventManager resolves and caching it in a concurrent map. An unknown type, or a
 * class that cannot be instantiated, yields null and is not cached, so the next call tries again.
 */
package com.taobao.weapp.event;

import com.taobao.weapp.utils.WeAppLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event事件工厂类
 */
public class WeAppEventFactory {
	private static Map<String,WeAppEvent> mEvents = new ConcurrentHashMap<String,WeAppEvent>();
	
	public static WeAppEvent getEvent(String eventType) {
		WeAppEvent eventInstance = mEvents.get(eventType);
		if (null == eventInstance) {
			Class<? extends WeAppEvent> clazzEvent = WeAppEventManager.getEvent(eventType);
			if (null != clazzEvent) {
				try {
					eventInstance = (WeAppEvent)clazzEvent.newInstance();
					mEvents.put(eventType, eventInstance);
				} catch (Exception e) {
					WeAppLogUtils.print("can not instance exception,type is "+eventType);
					WeAppLogUtils.printStackTrace(e);
				}
			}
		}
		return eventInstance;
	}
	
	public static boolean remove(String eventType){
		return mEvents.remove(eventType) == null ? false :true;
	}
	
	public static void clearAllCustom() {	
		mEvents.clear();
	}
}
