/*
 * Provides a string and long key-value store on top of PersistManager, bound to the application
 * held in SysUtil.sApp, and logs each read and write with its key and value.
 */
package com.alibaba.tcms.util;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.SysUtil;

public class NativeStoreProxy {
	
	public static final String TAG = "NativeStoreProxy";
	
	public static void putInt64(String key, Long value) {
	    WxLog.d(TAG, "putInt64, key:" + key + " value:" + value);
		PersistManager.getInstance().putLong(SysUtil.sApp, key, value);
		
	}
	
	public static long getInt64(String key, Long def_value) {
		long ret = PersistManager.getInstance().getLong(SysUtil.sApp, key, def_value);
		WxLog.d(TAG, "getInt64, key:" + key + " value:" + ret);
		return ret;
	}
	
	public static void putString(String key, String value) {
	    WxLog.d(TAG, "putString, key:" + key + " value:" + value);
		// The key key_lastips bypasses PersistManager and goes to the current environment's IP
		// list; an empty value for it is ignored rather than stored, so the earlier list stays.
		if ("key_lastips".equals(key)) {
			if (!TextUtils.isEmpty(value)) {
				EnvManager.getInstance().getEnv(SysUtil.sApp).saveIpList(SysUtil.sApp, value);
			}
		}else {
		    PersistManager.getInstance().putString(SysUtil.sApp, key, value);
		}
		
	}
	
	public static String getString(String key){
		// A key that was never stored reads back as an empty string, not null.
		String ret = PersistManager.getInstance().getString(SysUtil.sApp, key, "");
		WxLog.d(TAG, "getString, key:" + key + " value:" + ret);
		return ret;
	}
	


}
