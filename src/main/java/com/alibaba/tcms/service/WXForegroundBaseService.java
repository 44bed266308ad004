/*
 * Base Android Service that can promote itself to a foreground service with an empty Notification.
 * This is gated by two static switches shared by every instance and by the SDK level.
 * myStartForeground and myStopForeground apply isForegroundServiceEnable in opposite senses, so
 * for a given flag state at most one of them acts.
 */
package com.alibaba.tcms.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alibaba.mobileim.channel.util.WxLog;

public class WXForegroundBaseService extends Service {
	static final int NOTIFICATION_ID = 1;
	private static boolean ENABLE_FOREGROUND = true;
	private static boolean needShowForegroundNotify = false;
	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	protected void myStartForeground() {		
		if (ENABLE_FOREGROUND && isForegroundServiceEnable()) {
			Notification n = new Notification();
		    
			try {
				// On ZUK-brand devices it returns before startForeground, so the service stays in
				// the background.
				if ("ZUK".equalsIgnoreCase(Build.BRAND)) {
					return;
				}
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			        n.priority = Notification.PRIORITY_MIN;
			    }
			    startForeground(NOTIFICATION_ID, n);
			} catch (Throwable e) {
				WxLog.e("WXForegroundBaseService", "crash in startForeground!");
			}
		}
	}
	
	protected void myStopForeground(){
		 // Example: on API 26 with needShowForegroundNotify false, isForegroundServiceEnable is
		 // false. myStartForeground then does nothing, and this call runs stopForeground(true).
		 if (ENABLE_FOREGROUND && !isForegroundServiceEnable()) {
			 stopForeground(true);
		 }
	}

	protected boolean myStartService(Intent intent){
		if(!ENABLE_FOREGROUND){
			return false;
		}
		ComponentName component = null;
		try {
			component = startService(intent);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return component != null;
	}

	public static void setEnableForeground(boolean enableForeground) {
		ENABLE_FOREGROUND = enableForeground;
	}

	public static void setNeedShowForegroundNotify(boolean needShow) {
		needShowForegroundNotify = needShow;
	}

	private static boolean isForegroundServiceEnable() {
		// N_MR1 is API 25. From that level on, foreground mode is used only after
		// setNeedShowForegroundNotify(true).
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !needShowForegroundNotify) {
			return false;
		}
		return true;
	}
}
