package com.cyrarex.feimagesearch.util;

import android.content.pm.ApplicationInfo;

import com.taobao.tao.TaobaoApplication;

public class ISDebugUtil {

    /** whether the app is a debuggable build, which shows the image search's debug switches */
    public static boolean isDebugMode() {
        return TaobaoApplication.sApplication != null
                && (TaobaoApplication.sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
