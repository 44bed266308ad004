/*
 * Click tracking helpers: a page name derived from the current Activity's class, and a click
 * report that goes straight to UTWrapper.
 */
package com.alibaba.util;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wxlib.util.ut.UTWrapper;

/**
 * 点击埋点：页面名取自当前Activity的类名
 */
public class CommitManager {

	/**
	 * Activity 的简单类名去掉结尾的 "Activity"，例如 ChattingActivity 为 "Chatting"；
	 * 不是 Activity 的 context 返回 null
	 */
	public static String getActivityPageName(Context context) {
		if (!(context instanceof Activity)) {
			return null;
		}
		String shortClazzName = context.getClass().getSimpleName();
		// The check ignores case, so MainACTIVITY also loses its suffix, and a class named just
		// Activity yields an empty name.
		if (shortClazzName.toLowerCase().endsWith("activity")) {
			shortClazzName = shortClazzName.substring(0, shortClazzName.length() - "activity".length());
		}
		return shortClazzName;
	}

	public static void commitClick(String pageName, String ctrlName) {
		UTWrapper.controlClick(pageName, ctrlName);
	}
}
