/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package com.taobao.android.purchase;

import android.app.Application;

public class PurchaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
