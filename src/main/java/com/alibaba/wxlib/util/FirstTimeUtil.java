package com.alibaba.wxlib.util;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * 某个动作在本次安装（或升级）后是否第一次执行
 */
public class FirstTimeUtil {

    public enum FirstTimeAction {
        HW_EMUI_MONITOR
    }

    /**
     * 第一次调用返回true并记下当前版本，同一版本之后返回false
     */
    public static boolean isFirstTimeAfterInstallation(FirstTimeAction action) {
        if (SysUtil.sApp == null) {
            return false;
        }
        int versionCode = 0;
        try {
            PackageInfo info = SysUtil.sApp.getPackageManager().getPackageInfo(SysUtil.sApp.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        SharedPreferences sp = IMPrefsTools.getPreferences(SysUtil.sApp, "FirstTimePref");
        String key = action.name();
        if (sp.getInt(key, -1) == versionCode) {
            return false;
        }
        sp.edit().putInt(key, versionCode).apply();
        return true;
    }
}
