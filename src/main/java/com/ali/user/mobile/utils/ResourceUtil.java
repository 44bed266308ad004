/*
 * Looks up resources by name, at run time, in the application's own package.
 */
package com.ali.user.mobile.utils;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/**
 * 按名字取登录SDK的资源（字符串、控件id）
 */
public class ResourceUtil {

    public static String getStringById(String name) {
        Context context = DataProviderFactory.getApplicationContext();
        // An unknown name gives identifier 0, and getString throws on it.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static int getViewId(String name) {
        Context context = DataProviderFactory.getApplicationContext();
        // Returns 0 when no id has that name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
