/*
 * Holds the feedback account's long id and display name in static volatile fields. Each set also
 * writes both values to string prefs under FeedbackAccount and FeedbackAccountName, so they can be
 * read back from prefs.
 */
package com.alibaba.mobileim;

import android.content.Context;

import com.alibaba.wxlib.util.IMPrefsTools;

/**
 * 意见反馈：反馈帐号（长id）及其显示名。通知和联系人列表里，来自这个帐号的消息用显示名展示；
 * 联系人管理从同名的 prefs 读这两个值。
 */
public class FeedbackAPI {

	public static volatile String sFeedbackAccount;
	public static volatile String sFeedbackAccountName;

	private FeedbackAPI() {
	}

	public static void setFeedbackAccount(Context context, String account, String showName) {
		sFeedbackAccount = account;
		sFeedbackAccountName = showName;
		IMPrefsTools.setStringPrefs(context, "FeedbackAccount", account);
		IMPrefsTools.setStringPrefs(context, "FeedbackAccountName", showName);
	}
}
