// Stand-in for the cart SDK's module registry (com.taobao.android.cart.core): request modules by
// type (701 query, 706 edit sku, 710 check items); called members only.
package com.taobao.android.cart.core.cartmodule;

public interface CartModuleManager {

    CartModule getCartModule(int moduleType);

    void setCartTradeModuleListener(CartModule.CartTradeModuleListener listener);

    void destroy();
}
