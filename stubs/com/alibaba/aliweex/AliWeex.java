/*
 * Stand-in for the AliWeex SDK's entry (com.alibaba.aliweex.AliWeex): the application it runs in
 * and the adapters the app gives it when it starts AliWeex. Nothing in this app starts AliWeex, so
 * it holds no config adapter.
 */
package com.alibaba.aliweex;

import android.app.Application;
import android.content.Context;

import com.taobao.tao.Globals;

public class AliWeex {
    private static final AliWeex INSTANCE = new AliWeex();

    private IConfigAdapter configAdapter;

    public static AliWeex getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return Globals.getApplication();
    }

    public Context getContext() {
        Application app = getApplication();
        return app == null ? null : app.getApplicationContext();
    }

    /** the app's remote config for Weex; null until AliWeex is started with one */
    public IConfigAdapter getConfigAdapter() {
        return configAdapter;
    }
}
