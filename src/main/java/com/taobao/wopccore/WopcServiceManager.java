/*
 * Keeps a static registry that maps a service interface to an implementation class and caches one
 * lazily created instance per service. register stores the class. getService returns the cached
 * instance, or on first use builds the registered class through its no-argument constructor and
 * caches it.
 */
package com.taobao.wopccore;

import android.support.annotation.Nullable;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class WopcServiceManager {

	static ConcurrentHashMap<Class<?>, Class<?>> serviceClzMap = new ConcurrentHashMap<>();

	static ConcurrentHashMap<Class<?>, Object> serviceMap = new ConcurrentHashMap<>();

	public static <T> boolean register(Class<T> service, Class<? extends T> serviceImpl) {
		if (service == null || serviceImpl == null) {
			Log.e("ServiceManager", "register failed, name or service is null.");
			return false;
		} else {
			// Re-registering replaces the class, but an instance already cached in serviceMap
			// keeps being returned.
			serviceClzMap.put(service, serviceImpl);
			return true;
		}
	}

	@Nullable
	public static <T> T getService(Class<T> service) {
		if(service == null) {
			return null;
		}
		T impl = (T) serviceMap.get(service);
		if (impl == null) {
			Class<?> rawClz = serviceClzMap.get(service);
			if (rawClz == null) {
				rawClz = serviceClzMap.get(service);
			}
			if (rawClz == null) {
				Log.e("ServiceManager", service + " service not registered.");
				return null;
			}
			try {
				// Instantiation failures are logged and null is returned with nothing cached, so
				// the next call tries again.
				impl = (T) rawClz.newInstance();
				serviceMap.put(service, impl);
			} catch (InstantiationException e) {
				Log.e("ServiceManager", "getService failed.", e);
			} catch (IllegalAccessException e) {
				Log.e("ServiceManager", "getService failed.", e);
			}
		}
		return impl;
	}
}
