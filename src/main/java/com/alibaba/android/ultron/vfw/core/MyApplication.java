/*
 * Initialises the Dinamic library once at application start, passing this application as context.
 */
package com.alibaba.android.ultron.vfw.core;

import android.app.Application;

import com.taobao.android.dinamic.Dinamic;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Dinamic.init(this, true);
    }
}
