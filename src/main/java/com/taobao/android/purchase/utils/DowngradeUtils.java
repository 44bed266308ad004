package com.taobao.android.purchase.utils;

import android.app.Activity;

import com.taobao.android.purchase.core.downgrade.crash.CrashDowngradeManager;
import com.taobao.android.purchase.downgrade.OrangeDowngrade;

public class DowngradeUtils {

    /** true while the page is downgraded after repeated crashes (the limits come from Orange) */
    public static boolean isCrashDownGrade(Activity activity) {
        return new CrashDowngradeManager(activity, new OrangeDowngrade()).isCrashDowngrade();
    }
}
