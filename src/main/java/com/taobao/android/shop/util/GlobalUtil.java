/*
 * Returns the application object held in ShopApplication's static field as a Context.
 */
package com.taobao.android.shop.util;

import android.content.Context;

import com.taobao.android.shop.application.ShopApplication;

/**
 * @descrption 获取Application的context
 */
public class GlobalUtil {
    public static Context getGlobalContext() {
        return ShopApplication.shopApplication;
    }
}
