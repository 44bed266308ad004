package com.taobao.htao.android.common.utils;

import android.content.Context;

import com.taobao.tao.Globals;

/**
 * Looks up the app's resources by name, for names that come from server data.
 */
public class HtaoRes {

    /** The string resource named name, or "" when the app has none under that name. */
    public static String RStringStr(String name) {
        Context context = Globals.getApplication();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
