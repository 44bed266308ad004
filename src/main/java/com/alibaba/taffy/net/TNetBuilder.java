/*
 * Keeps one process-wide TNet. build creates it once from the application context and ignores
 * later calls until destroy clears it; instance() returns null before build or after destroy.
 */
package com.alibaba.taffy.net;

import android.content.Context;

import com.alibaba.taffy.core.login.TLoginManager;

public class TNetBuilder {

	private static TNet	instance;

	private TNetBuilder() {

	}

	public synchronized static void build(Context context, String channelId, TLoginManager loginManager) {
		if (instance == null) {
			instance = new TNet(context.getApplicationContext(), channelId, loginManager);
		}
	}

	public synchronized static void destroy() {
		if (instance != null) {
			instance.destroy();
			instance = null;
		}
	}

	public static TNet instance() {
		return instance;
	}
}
