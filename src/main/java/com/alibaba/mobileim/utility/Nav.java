package com.alibaba.mobileim.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * 页面跳转的解析：把intent解析到本应用能处理它的页面
 */
public class Nav {

    /**
     * Points the intent at the first activity of this app that handles it and returns it; when
     * none does, the intent is returned as it was, extras included.
     */
    public static Intent resolveActivitySafe(Context context, PackageManager pm, Intent intent) {
        if (context == null || pm == null) {
            return intent;
        }
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName)) {
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                break;
            }
        }
        return intent;
    }
}
