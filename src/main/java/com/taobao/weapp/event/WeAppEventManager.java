/*
 * Keeps the custom event-type-to-class registry in step with WeAppEventFactory: unregistering or
 * clearing also drops cached instances, so a later lookup builds a handler from the current class.
 * Lookups pass the built-in WeAppEventType values along with the registry.
 */
package com.taobao.weapp.event;

import com.taobao.weapp.register.WeAppRegisterManager;

import java.util.HashMap;
import java.util.Map;

/**
 * EventManager事件管理类
 */
public class WeAppEventManager extends WeAppRegisterManager {
	protected static Map<String, Class<? extends WeAppEvent>> registry = new HashMap<String, Class<? extends WeAppEvent>>();
	
	public static boolean register(String type, Class<? extends WeAppEvent> actionExecutorClass) {
		return register("event", registry, type,actionExecutorClass, null);
	}
	
	public static Class<? extends WeAppEvent> getEvent(String eventType) {
		return get(registry, eventType, WeAppEventType.values());
	}
	
	public static boolean unRegister(String type) {
		if (registry.containsKey(type)) {
			registry.remove(type);
			WeAppEventFactory.remove(type);
			return true;
		}
		return false;
	}
 
	public static void clearAllCustom() {
		clearAllCustom(registry);
		WeAppEventFactory.clearAllCustom();
	}
}
