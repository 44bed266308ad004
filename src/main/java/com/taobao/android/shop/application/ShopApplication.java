package com.taobao.android.shop.application;

import android.app.Application;

import com.taobao.tao.Globals;

/**
 * The shop's application. In this app the shop runs inside the app's own application, which is
 * the one the shop's code reaches here.
 */
public class ShopApplication {
    public static Application shopApplication = Globals.getApplication();
}
