package com.cyrarex.feimagesearch.util;

import android.content.pm.ApplicationInfo;

import com.cyrarex.feimagesearch.adapter.GlobalAdapter;

public class ISDebugUtil {

    /** whether the app is a debuggable build, which shows the image search's debug switches */
    public static boolean isDebugMode() {
        return GlobalAdapter.getCtx() != null
                && (GlobalAdapter.getCtx().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
