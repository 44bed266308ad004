package com.taobao.android.shop.application;

import android.app.Application;

import com.taobao.tao.Globals;

/**
 * The shop bundle's application: a bundle runtime creates it on the host application when a
 * shop screen is first loaded. In this app the shop runs inside the app's own application, which
 * is the one the shop's code reaches here until such a runtime creates this one.
 */
public class ShopApplication extends Application {

    public static Application shopApplication = Globals.getApplication();

    @Override
    public void onCreate() {
        super.onCreate();
        shopApplication = this;
    }
}
