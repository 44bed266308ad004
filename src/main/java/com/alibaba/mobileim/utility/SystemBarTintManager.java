/*
 * Wraps an activity's window: enabling a bar clears its translucent flag and asks the window to
 * draw system bar backgrounds, after which the color setters change that bar. Colors set before
 * enabling are dropped, so enabling comes first. Disabling only records false and leaves the
 * window flags as they were.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 给页面的状态栏（及导航栏）着色：开启后，设的颜色直接画在系统栏上
 */
public class SystemBarTintManager {

	private final Window mWindow;
	private boolean mStatusBarTintEnabled;
	private boolean mNavigationBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		if (enabled) {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavigationBarTintEnabled = enabled;
		if (enabled) {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	/** 状态栏用颜色资源 res */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintEnabled) {
			// getColor throws Resources.NotFoundException when res names no color resource.
			mWindow.setStatusBarColor(mWindow.getContext().getResources().getColor(res));
		}
	}

	/** 开启了着色的系统栏都用 color */
	public void setTintColor(int color) {
		if (mStatusBarTintEnabled) {
			mWindow.setStatusBarColor(color);
		}
		if (mNavigationBarTintEnabled) {
			mWindow.setNavigationBarColor(color);
		}
	}
}
