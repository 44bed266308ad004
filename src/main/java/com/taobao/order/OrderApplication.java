/*
 * Application subclass whose onCreate adds nothing beyond the platform default.
 */
package com.taobao.order;

import android.app.Application;

public class OrderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
