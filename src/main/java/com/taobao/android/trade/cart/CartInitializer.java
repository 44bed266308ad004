package com.taobao.android.trade.cart;

import com.taobao.android.trade.cart.provider.ImageProvider;
import com.taobao.android.trade.cart.provider.NavigatorProvider;
import com.taobao.android.trade.cart.provider.WidgetFactoryProvider;
import com.taobao.tao.purchase.inject.InjectEngine;

/**
 * Joins the app's providers of the cart kit (its navigator, widgets and picture loader) once, before a cart page
 * is made.
 */
public class CartInitializer {
    private static boolean sInitialized;

    public static synchronized void init() {
        if (!sInitialized) {
            sInitialized = true;
            InjectEngine.join("tradeCart", NavigatorProvider.class, WidgetFactoryProvider.class, ImageProvider.class);
        }
    }
}
