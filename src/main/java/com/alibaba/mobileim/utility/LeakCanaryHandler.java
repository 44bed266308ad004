/*
 * Reaches LeakCanary through reflection, so the app builds and runs without that library on the
 * classpath. install must run before watch: it stores the returned watcher in mRefWatcher, and
 * while that is null, watch only logs.
 */
package com.alibaba.mobileim.utility;

import android.app.Application;

import com.alibaba.mobileim.channel.util.WxLog;

import java.lang.reflect.Method;

public class LeakCanaryHandler {
	
	private static LeakCanaryHandler mLeakCanary;	
	private Object mRefWatcher = null;
	
	public static LeakCanaryHandler getInstance(){
		if(mLeakCanary == null){
			mLeakCanary = new LeakCanaryHandler();
		}
		return mLeakCanary;
	}
	public void install(Application application){
		WxLog.d("myg", "start initLeakCanary!");
		// Any reflection failure, such as the class being absent, is logged and leaves mRefWatcher
		// null.
		try{
			Class<?> leakCanary = Class.forName("com.squareup.leakcanary.LeakCanary");
			
			WxLog.d("myg", "leakCanary = " +leakCanary);
			if(leakCanary != null) {
				Method install = leakCanary.getMethod("install", Application.class);
					if(install != null) {
						// LeakCanary.install is static, so the receiver passed to invoke is
						// ignored.
						mRefWatcher = install.invoke(leakCanary, application);
					}
				}			
		}catch(Exception e){
			WxLog.d("myg", e.getMessage());
		}	
	}
	
	public void watch(Object object){
		WxLog.d("myg", "start watch!");
		try {
			Class<?> refWatch = Class.forName("com.squareup.leakcanary.RefWatcher");
			if(refWatch == null) {
				WxLog.d("myg", "refWatch = null");
			}
			if(mRefWatcher == null) {
				WxLog.d("myg", "mRefWatcher = null");
			}
			if(refWatch != null && mRefWatcher != null) {
				Method watchMothed = refWatch.getMethod("watch", Object.class);
				watchMothed.invoke(mRefWatcher, object);
				WxLog.d("myg", "LeakCanary is watching memory leak!");
			}
		}catch(Exception e) {
			WxLog.d("myg", e.getMessage());
		}
	}

}
