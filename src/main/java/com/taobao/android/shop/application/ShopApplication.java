package com.taobao.android.shop.application;

import android.app.Application;

/**
 * The shop bundle's application: the bundle runtime creates it on the host application when a
 * shop screen is first loaded, and the shop's views reach the app context through it.
 */
public class ShopApplication extends Application {

    public static Application shopApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        shopApplication = this;
    }
}
