/*
 * Exposes the host Application held by Globals, so inside code does not need to keep its own
 * context.
 */
package com.alipay.android.phone.inside.framework;

import android.app.Application;

import com.taobao.tao.Globals;

/**
 * inside框架运行所在的宿主Application
 */
public class LauncherApplication {
    public static Application getInstance() {
        return Globals.getApplication();
    }
}
