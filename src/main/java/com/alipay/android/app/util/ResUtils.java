/*
 * Looks up resource ids by name and type in the host application's package, which can differ from
 * this code's own package.
 */
package com.alipay.android.app.util;

import android.app.Application;

import com.taobao.tao.Globals;

/**
 * 按名字取宿主应用里收银台资源的id，找不到时为0
 */
public class ResUtils {

    private static int getIdentifier(String name, String type) {
        Application app = Globals.getApplication();
        // Returns 0 when no application is set yet, and getIdentifier itself returns 0 for an
        // unknown name, so callers see 0 in both cases.
        return app == null ? 0 : app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }
}
