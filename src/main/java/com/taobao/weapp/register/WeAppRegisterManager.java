/*
 * Static helpers that keep string-keyed registries in maps the caller owns and read from them.
 * register validates and stores an entry. The lookups check the custom map first and then fall
 * back to a defaults map or an array of WeAppRegisterType entries. A failed call returns false or
 * null, and it is logged only in debuggable builds.
 */
package com.taobao.weapp.register;

import android.text.TextUtils;

import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.util.Map;

public class WeAppRegisterManager {

	// deubug log config
	public static final String LOG_TAG = "WeAppRegisterManager";

	/**
	 * @param name
	 *            用于打印log
	 * @param registry
	 *            注册表
	 * @param key
	 *            键值
	 * @param registerItem
	 *            注册对象
	 * @return 是否注册成功
	 */
	public static <T> boolean register(String name, Map<String, T> registry,
			String key, T registerItem) {
		// Rejects a null map, a null or empty key, and a null item. A duplicate key overwrites the
		// earlier item because Map.put replaces it.
		if (null != registry && !TextUtils.isEmpty(key) && null != registerItem) {
			registry.put(key, registerItem);
			return true;
		} else {
			// In a non-debuggable build the failure is silent, and the caller sees only the false
			// result.
			if (ConfigUtils.isApkDebugable()) {
				WeAppLogUtils.debug(LOG_TAG, "register ", (name.toString() + " failed,key is "), key, 
						", registry is " +  String.valueOf(registry) + ", registerItem is " ,String.valueOf(registerItem));
			}
		}

		return false;
	}

	/**
	 * 可以继续增加默认注册项
	 * 
	 * @param name
	 *            用于打印log
	 * @param registry
	 *            注册表
	 * @param key
	 *            键值
	 * @param registerItem
	 *            注册对象
	 * @param register
	 *            默认注册项
	 * @return 是否注册成功
	 */
	public static <T> boolean register(String name, Map<String, T> registry,
			String key, T registerItem, WeAppRegisterType<T>[] register) {
		boolean result = false;

		// Runs the same checks as the four-argument overload before delegating to it, so result
		// stays false whenever they fail.
		if (null != registry && !TextUtils.isEmpty(key) && null != registerItem) {
			result = register(name, registry, key, registerItem);
		} else {
			if (ConfigUtils.isApkDebugable()) {
				WeAppLogUtils.debug(LOG_TAG, "register ", name.toString(), " failed,key is ", String.valueOf(key), 
						", registry is " ,  String.valueOf(registry) +  ", registerItem is "  ,String.valueOf(registerItem));
				
			}
		}

		return result;
	}

	public static <T> T get(Map<String, T> KVPairs, String key) {
		// A null map or an empty key gives null without any lookup.
		if (null != KVPairs && !TextUtils.isEmpty(key)) {
			return KVPairs.get(key);
		}
		return null;
	}

	/**
	 * 当前注册真优先级最高
	 * 
	 * @param key
	 * @param custom 优先从这个注册中取
	 * @param defaults 其次从此注册中取
	 * @return 取到的对象，优先级高的 ，然后默认
	 */
	public static <T> T getFromKV(String key, Map<String, T> custom,
			Map<String, T> defaults) {

		// The custom map wins. Defaults are read only when custom gives null, which includes a key
		// that is mapped to null in custom.
		T t = get(custom, key);
		if (null == t) {
			t = get(defaults, key);
		}
		return t;
	}

	public static <T> T get(Map<String, T> custom, String key,
			WeAppRegisterType<T>[] defaults) {
		T t = null;

		// An empty key returns null without reading either source.
		if (!TextUtils.isEmpty(key)) {
			t = get(custom, key);
			if (null == t && null != defaults) {// 从默认里面取
				// The first entry in array order that matches the key and has a non-null type
				// wins. Later matches are ignored.
				for (WeAppRegisterType<T> weAppClsRes : defaults) {
					if (weAppClsRes.isEqualTo(key) && null != weAppClsRes.getType()) {
						t = weAppClsRes.getType();
						break;
					}
				}

			}
		}
		return t;
	}

	/**
	 * 清教静态数据
	 * 
	 * @param registry
	 */
	public static <T> void clearAllCustom(Map<String, T> registry) {
		// Empties the caller's map in place, so every other holder of that map sees it empty too.
		if (null != registry) {
			registry.clear();
		}
	}

}
