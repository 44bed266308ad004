/*
 * Reacts to package-added broadcasts by starting an AppInstallThread with the application context.
 * Other actions are ignored, and exceptions are caught and logged with an empty message.
 */
package com.taobao.infsword.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.infsword.log.LogUtils;

public class AppInstallReceiver extends BroadcastReceiver {
	private final String logTag = "AppInstallReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			final Context applicationContext = context.getApplicationContext();
			//获取本次操作类型:安装还是卸载？
			String action = intent.getAction();
			
			// A null action makes equalsIgnoreCase return false, so nothing starts.
			if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
				new AppInstallThread(this, applicationContext).start();
			}

		} catch (Exception t) {
			LogUtils.error(logTag, "");
		}

	}
}
