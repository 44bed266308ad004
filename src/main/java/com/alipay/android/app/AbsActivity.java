/*
 * Activity base class that serves resources, assets and its theme from the application context,
 * and broadcasts a local intent when the user leaves the app. The theme is built lazily from the
 * application resources, starting from the application theme and then applying the style last
 * passed to setTheme. Leaving is detected 100 ms after onUserLeaveHint by checking whether the
 * process is still at foreground importance.
 */
package com.alipay.android.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

public class AbsActivity extends FragmentActivity {

	private Handler handler = new Handler();
	private Resources.Theme theme;
	private int themeRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Resources getResources() {
		// Resources come from the application context, not from this activity's own context.
		return this.getApplicationContext().getResources();
	}

	@Override
	public Resources.Theme getTheme() {
		// Built once and cached: only the style set before the first getTheme call is applied, and
		// a later setTheme does not rebuild it.
		if (theme == null) {
			theme = getResources().newTheme();
			Resources.Theme appTheme = getApplicationContext().getTheme();
			if (appTheme != null) {
				// The application theme is copied first so that the style applied next overrides
				// its attributes.
				theme.setTo(appTheme);
			}
			theme.applyStyle(themeRes, true);
		}
		return theme;
	}

	@Override
	public void setTheme(int resid) {
		super.setTheme(resid);
		themeRes = resid;
	}

	@Override
	public AssetManager getAssets() {
		return this.getApplicationContext().getAssets();
	}

	@Override
	public ClassLoader getClassLoader() {
		return this.getClass().getClassLoader();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// The check runs 100 ms after the hint instead of at once; the broadcast goes out only if,
		// by then, the process has left foreground importance.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isApplicationBroughtToBackground()) {
					LocalBroadcastManager.getInstance(AbsActivity.this).sendBroadcast(new Intent("com.alipay.mobile.framework.USERLEAVEHINT"));
				}
			}
		}, 100L);
	}

	// 是否程序切换至后台
	private boolean isApplicationBroughtToBackground() {
		List<ActivityManager.RunningAppProcessInfo> processList = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processList != null) {
			// The running process list is searched for this process's pid; any importance other
			// than foreground counts as background.
			int pid = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processList) {
				if (info.pid == pid) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// When the list is null or does not contain this process, it is treated as still in the
		// foreground and nothing is broadcast.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed check so it cannot fire after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
