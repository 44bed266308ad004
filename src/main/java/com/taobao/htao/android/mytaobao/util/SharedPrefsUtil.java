/*
 * Stores and reads app setting strings in one private preferences file, and builds a help-page URL
 * whose source suffix depends on the stored country code. Every read and write opens the same file
 * by name, so keys such as the constants below are shared by all callers.
 */
package com.taobao.htao.android.mytaobao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPrefsUtil {

	// app 设置信息Key
	public static final String KEY_AGOO_STATE = "agooState";
	public static final String KEY_LOCATION_CODE = "countryCode";
	public static final String KEY_LOCALE_STR = "localeStr";
	// app 设置信息 Shared
	private static final String SHARED_PREFS_NAME = "setting";

	/**
	 * Ignores a null context or an empty key. apply() updates the in-memory value at once and
	 * writes to disk in the background.
	 */
	public static void writeSettingSharedPreference(Context context, String key, String value) {
		if (context == null || TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences sf = context.getSharedPreferences(SharedPrefsUtil.SHARED_PREFS_NAME,
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * Returns an empty string both for a null context and for a key that was never written, so
	 * callers cannot tell those cases apart.
	 */
	public static String getSettingSharedPreference(Context context, String key) {
		return context == null ? "" : context.getSharedPreferences(SharedPrefsUtil.SHARED_PREFS_NAME,
				android.content.Context.MODE_PRIVATE).getString(key, "");
	}


    /**
     * Appends a suffix chosen by the stored country code. For example, a stored "702" adds the
     * suffix ending in "_sg". Any code without a case of its own ends in the "other" suffix, and
     * so does an empty or missing code.
     */
    private static String getMenuServiceUrl(Context context) {
        String menuServiceUrl = "https://h5.m.taobao.com/alicare/index.html?from=";
        String countryCode = SharedPrefsUtil.getSettingSharedPreference(context, SharedPrefsUtil.KEY_LOCATION_CODE);
        if (!TextUtils.isEmpty(countryCode)) {
            switch (countryCode) {
                case "344":
                    menuServiceUrl += "tblite_bar_hk";
                    break;
                case "158":
                    menuServiceUrl += "tblite_bar_tw";
                    break;
                case "702":
                    menuServiceUrl += "tblite_bar_sg";
                    break;
                case "458":
                    menuServiceUrl += "tblite_bar_my";
                    break;
                case "840":
                    menuServiceUrl += "tblite_bar_us";
                    break;
                case "124":
                    menuServiceUrl += "tblite_bar_ca";
                    break;
                case "446":
                case "36":
                case "554":
                case "392":
                case "410":
                case "999":
                default:
                    menuServiceUrl += "tblite_bar_other";
                    break;
            }
        } else {
            menuServiceUrl = "https://h5.m.taobao.com/alicare/index.html?from=tblite_bar_other";
        }
        return menuServiceUrl;
    }
}
