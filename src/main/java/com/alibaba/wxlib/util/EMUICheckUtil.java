/*
 * Decides whether the device runs EMUI and keeps the answer in the static flag and in the
 * "RomPref" preferences ("emuiflag", "emuiLevel"). Later calls and later processes then skip
 * reading build properties. As a side effect isEMUI also sets the public emuiLevel, which
 * isHigherThanEMUI5 reads. Calling the version check before anything has set emuiLevel therefore
 * gives false.
 */
package com.alibaba.wxlib.util;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class EMUICheckUtil {

	public static String emuiLevel;

	private static final String KEY_BRAND = "ro.product.brand";
	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
	private static final String KEY_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
	private static final String KEY_EMUI_LEVEL = "ro.build.hw_emui_api_level";
	private static final String KEY_HUAWEI_BRAND = "huawei";
	private static final String KEY_HONOR_BRAND = "honor";

	/**
	 * -1 means not yet decided, 0 not EMUI, 1 EMUI.
	 */
	private static int flag = -1;

	public static boolean isEMUI() {
		RomBuildProperties rbp = null;
		SharedPreferences sp = null;
		try {
			try {
				if (flag != -1) {
					return flag == 1;
				}
				sp = IMPrefsTools.getPreferences(SysUtil.sApp, "RomPref");
				// A saved flag from an earlier run restores both the flag and the level; the level
				// defaults to "0".
				int f = sp.getInt("emuiflag", -1);
				if (f != -1) {
					flag =f;
					emuiLevel = sp.getString("emuiLevel", "0");
					return f == 1;
				}
				rbp = RomBuildProperties.getInstance();
				emuiLevel = rbp.getProperty(KEY_EMUI_LEVEL);
				if(KEY_HONOR_BRAND.equalsIgnoreCase(Build.BRAND) || KEY_HUAWEI_BRAND.equalsIgnoreCase(Build.BRAND)) {
					// On Huawei or Honor brands, the first run after installation reports each of
					// the three EMUI-related properties as a counter.
					boolean isFirstTimeAfterUpgrade = FirstTimeUtil.isFirstTimeAfterInstallation(FirstTimeUtil.FirstTimeAction.HW_EMUI_MONITOR);
					if (isFirstTimeAfterUpgrade) {
						for(Map.Entry<Object, Object> entry : rbp.entrySet()) {
							if(KEY_EMUI_LEVEL.equals(entry.getKey()) || KEY_EMUI_VERSION.equals(entry.getKey()) || KEY_CONFIG_HW_SYS_VERSION.equals(entry.getKey())) {
								AppMonitorWrapper.counterCommit("System", "EMUI", entry.getKey() + "_"
										+entry.getValue(), 1.0);
							}
						}
					}
				}
				// Any one of the three properties being present is enough to set flag to 1.
				if (rbp.getProperty(KEY_EMUI_VERSION, null) == null && rbp.getProperty(KEY_CONFIG_HW_SYS_VERSION, null) == null
						&& rbp.getProperty(KEY_EMUI_LEVEL, null) == null) {
					flag = 0;
				} else {
					flag = 1;
				}
			} catch (Exception e) {
				// 读取系统属性失败时，根据桌面包名和品牌判断
				String launcherPkg = RomBuildProperties.getRomLauncher();
				// A launcher package starting with "com.huawei", or a matching brand, is treated
				// as EMUI.
				if ((!TextUtils.isEmpty(launcherPkg) && launcherPkg.toLowerCase().startsWith("com.huawei"))
						|| KEY_HONOR_BRAND.equalsIgnoreCase(Build.BRAND) 
						|| KEY_HUAWEI_BRAND.equalsIgnoreCase(Build.BRAND)) {
					flag = 1;
					emuiLevel = "12"; // 设置一个较高版本值
				} else {
					flag = 0;
					// This return skips saving, so a negative fallback result is worked out again
					// in the next process.
					return false;
				}
			}
		} finally {
			// Runs on every path, including the cached returns where rbp is still null.
			if (rbp != null) {
				rbp.close();
			}
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("emuiflag", flag);
		editor.putString("emuiLevel", emuiLevel);
		editor.apply();
		return flag == 1;
	}

	/**
	 * 是否高于EMUI5.0
	 */
	public static boolean isHigherThanEMUI5() {
		// The comparison is numeric: "12" passes, while "10" and "9" fail.
		if (TextUtils.isEmpty(emuiLevel)) {
			// Null or empty level, for example before isEMUI has run, counts as not higher.
			return false;
		}
		try {
			return Integer.parseInt(emuiLevel.trim()) >= 11;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
