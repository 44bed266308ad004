/*
 * For each action, answers whether it is running for the first time under the installed version
 * code. The last seen version is stored per action name in the FirstTimePref preferences, and
 * actions that have answered true are cached in memory.
 */
package com.alibaba.wxlib.util;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 某个动作在本次安装（或升级）后是否第一次执行
 */
public class FirstTimeUtil {

    public enum FirstTimeAction {
        HW_EMUI_MONITOR,
        WITHDRAW_MESSAGE,
        AUDIO2TEXT_GUIDE
    }

    /** 本进程里已经回答过的动作，不再读取存储 */
    private static final Set<FirstTimeAction> sAnswered = new HashSet<FirstTimeAction>();

    /**
     * 清掉本进程的记忆，之后的判断重新读取存储（如切换账号后）
     */
    public static synchronized void clear() {
        sAnswered.clear();
    }

    /**
     * 第一次调用返回true并记下当前版本，同一版本之后返回false
     */
    public static synchronized boolean isFirstTimeAfterInstallation(FirstTimeAction action) {
        // After an action has returned true in this process it returns false until clear(); with
        // no application set the answer is always false.
        if (SysUtil.sApp == null || sAnswered.contains(action)) {
            return false;
        }
        int versionCode = 0;
        try {
            PackageInfo info = SysUtil.sApp.getPackageManager().getPackageInfo(SysUtil.sApp.getPackageName(), 0);
            // If the package lookup fails, the version is taken as 0, which still differs from the
            // stored default of -1.
            versionCode = info.versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        SharedPreferences sp = IMPrefsTools.getPreferences(SysUtil.sApp, "FirstTimePref");
        String key = action.name();
        // A stored -1 means the action was never seen; e.g. a stored 12 with a current 13 after an
        // upgrade returns true and stores 13.
        if (sp.getInt(key, -1) == versionCode) {
            return false;
        }
        sAnswered.add(action);
        // apply writes asynchronously; the in-memory set stops repeat calls from returning true
        // before the write lands.
        sp.edit().putInt(key, versionCode).apply();
        return true;
    }
}
