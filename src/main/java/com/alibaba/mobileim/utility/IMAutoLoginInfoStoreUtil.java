/*
 * Reads and writes auto-login values in one named SharedPreferences file, fetched through
 * IMPrefsTools for the application context on every call. Setters use apply, so the disk write
 * happens in the background, but later reads in the same process see the new value at once. Only
 * the user id, plain token and appkey have getters here. The login flag, password type, account
 * type, app id and per-user tokens are only written by this class.
 */
package com.alibaba.mobileim.utility;

import android.content.SharedPreferences;

import com.alibaba.wxlib.util.SysUtil;

/**
 * 自动登录用的信息：上次登录的用户、appkey、登录 token、密码类型、账号类型和 appId，存在单独的配置文件里
 */
public class IMAutoLoginInfoStoreUtil {

	public static final int ACCOUNT_TYPE_OPENIM = 0;
	public static final int ACCOUNT_TYPE_TAOBAO = 1;

	private static final String PREFS_NAME = "ywAutoLoginInfo";
	private static final String KEY_HAS_LOGINED = "hasLogined";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_APPKEY = "appkey";
	private static final String KEY_PWD_TYPE = "pwdType";
	private static final String KEY_ACCOUNT_TYPE = "accountType";
	private static final String KEY_APP_ID = "appId";

	private static SharedPreferences prefs() {
		return IMPrefsTools.getPreferences(SysUtil.getApplication(), PREFS_NAME);
	}

	public static void setHasLogined() {
		prefs().edit().putBoolean(KEY_HAS_LOGINED, true).apply();
	}

	public static void setLoginUserId(String userId) {
		prefs().edit().putString(KEY_USER_ID, userId).apply();
	}

	public static String getLoginUserId() {
		// Null when nothing has been stored.
		return prefs().getString(KEY_USER_ID, null);
	}

	public static void setLoginToken(String token) {
		prefs().edit().putString(KEY_TOKEN, token).apply();
	}

	/** 按用户保存的 token */
	public static void setLoginToken(String userId, String token) {
		// Stored under the token key plus "_" and the user id, apart from the plain token, so
		// getLoginToken never returns it. A null userId gives the key token_null.
		prefs().edit().putString(KEY_TOKEN + "_" + userId, token).apply();
	}

	public static String getLoginToken() {
		return prefs().getString(KEY_TOKEN, null);
	}

	public static void setAppkey(String appkey) {
		prefs().edit().putString(KEY_APPKEY, appkey).apply();
	}

	public static String getAppkey() {
		return prefs().getString(KEY_APPKEY, null);
	}

	public static void setPwdType(int pwdType) {
		prefs().edit().putInt(KEY_PWD_TYPE, pwdType).apply();
	}

	public static void setAccounntType(int accountType) {
		prefs().edit().putInt(KEY_ACCOUNT_TYPE, accountType).apply();
	}

	public static void setAppId(int appId) {
		prefs().edit().putInt(KEY_APP_ID, appId).apply();
	}
}
