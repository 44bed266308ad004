/*
 * Reads the app key from the security library's static data store for the given environment. If
 * nothing is found and the environment is 2, it tries environment 1. If there is still no key, it
 * falls back to APPKEY_ONLINE, so the result is never null. The application context must be a
 * ContextWrapper, or the cast throws ClassCastException.
 */
package com.taobao.login4android.security;

import android.content.ContextWrapper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.securityjni.StaticDataStore;
import com.taobao.securityjni.tools.DataContext;

/**
 * 从Security获得appkey
 */
public final class LoginGetAppKeyFromSecurity {
	public static final String APPKEY_ONLINE = "12278902";
	private static final String tag = "login.GetAppKeyFromSecurity";

	public static String getAppKey(int env) {
		DataContext ctx = new DataContext(env, null);
		StaticDataStore s = new StaticDataStore((ContextWrapper) DataProviderFactory.getApplicationContext());
		String key = s.getAppKey(ctx);
		if (key == null) {
			if (env == 2) {
				DataContext ctx1 = new DataContext(1, null);
				StaticDataStore s1 = new StaticDataStore((ContextWrapper) DataProviderFactory.getApplicationContext());
				key = s1.getAppKey(ctx1);
			}
			if (key == null) {
				key = APPKEY_ONLINE;
				if (Debuggable.isDebug()) {
					LoginTLogAdapter.i(tag, "can't get appkey from blackbox.");
				}
			}
		}

		return key;
	}
}
