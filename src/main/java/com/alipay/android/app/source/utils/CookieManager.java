/*
 * Keeps one joined cookie string per key in a static map, with an empty or null key mapped to a
 * shared pre-link entry.
 */
package com.alipay.android.app.source.utils;

import android.text.TextUtils;

import com.alipay.android.app.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * cookie缓存管理
 */
public class CookieManager {
	/**
	 * Values are joined name=value strings, and the key "pre_link_cookie" serves every request
	 * that has no key.
	 */
	private static Map<String, String> COOKIEMAP = new HashMap();
	
	/**
	 * 添加cookie
	 * @param key
	 * @param cookies
	 */
	public static void addCookie(String key, List<Cookie> cookies) {
		// A null or empty list leaves any stored value unchanged.
		if(cookies == null || cookies.size() == 0) {
			return ;
		}
		
        int max = cookies.size();
        Cookie cookie = null;
        String cookieString = null;
        // Cookies a=1 and b=2 are joined as "a=1; b=2".
        for(int i = 0; i < max; i++){
        	cookie = cookies.get(i);
        	if(cookieString == null){
        		cookieString = cookie.getName() + "=" + cookie.getValue();
        	}
        	else {
        		cookieString += ("; " + cookie.getName() + "=" + cookie.getValue());
        	}
        }
        
        LogUtils.d("cookie", "Add cookie: " + max + " item(s)  [" + key + "]");

        // A new list replaces the stored string instead of merging with it.
        if (!TextUtils.isEmpty(key)) {
        	COOKIEMAP.remove(key);
    		COOKIEMAP.put(key, cookieString);
		} else {
			COOKIEMAP.remove("pre_link_cookie");
			COOKIEMAP.put("pre_link_cookie", cookieString);
		}
		
	}
	
	/**
	 * 获取cookie
	 * @param key
	 * @return
	 */
	public static String getCookie(String key) {
		// 有key取key，没有key取pre-link的cookie
		return TextUtils.isEmpty(key) ? COOKIEMAP.get("pre_link_cookie") : COOKIEMAP.get(key);
	}
	
	/**
	 * 清除cookie
	 * @param key
	 */
	public static void clearCookie(String key) {
		// The pre-link entry is cleared on every call, and a non-empty key also removes its own
		// entry.
		COOKIEMAP.remove("pre_link_cookie");
		if(!TextUtils.isEmpty(key)) {
			COOKIEMAP.remove(key);
		}
	}
}
