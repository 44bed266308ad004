// Stand-in for the cart SDK's extra configuration interface (com.taobao.android.cart.core), which
// the app implements; called members only.
package com.taobao.android.cart.core.core;

public interface CartExtraConfig {

    String getCartShareUrl();
}
