// Stand-in for the cart kit's clock (com.taobao.cart.kit.utils.CartTimeStampManager): the
// device clock.
package com.taobao.cart.kit.utils;

public class CartTimeStampManager {

    private static final CartTimeStampManager sInstance = new CartTimeStampManager();

    public static CartTimeStampManager instance() {
        return sInstance;
    }

    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
