/*
 * Commits SharedPreferences edits with apply, which updates the in-memory values at once and
 * writes them to disk in the background.
 */
package com.alibaba.wxlib.util;

import android.content.SharedPreferences;

/**
 * 提交 SharedPreferences 的修改：异步写盘（apply）
 */
public class SharedPreferencesCompat {

	private SharedPreferencesCompat() {
	}

	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
