// Stand-in for the analytics SDK's process variables (com.alibaba.analytics.core.Variables): the
// app's context.
package com.alibaba.analytics.core;

import android.content.Context;

import com.taobao.tao.Globals;

public class Variables {
    private static final Variables INSTANCE = new Variables();

    public static Variables getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return Globals.getApplication();
    }
}
