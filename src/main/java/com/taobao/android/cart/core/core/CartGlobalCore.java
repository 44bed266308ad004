package com.taobao.android.cart.core.core;

import com.taobao.android.cart.core.ui.BaseUIManager;
import com.taobao.cart.protocol.global.CartGlobal;
import com.taobao.cart.protocol.track.CartTrack;

/**
 * The cart page that is open (its UI manager) and its tracker, shared by the cart's views.
 */
public class CartGlobalCore {

    private static CartGlobalCore sInstance;

    private BaseUIManager mCartUIManager;

    public static synchronized CartGlobalCore getInstance() {
        if (sInstance == null) {
            sInstance = new CartGlobalCore();
        }
        return sInstance;
    }

    public BaseUIManager getCartUIManager() {
        return mCartUIManager;
    }

    public void setCartUIManager(BaseUIManager cartUIManager) {
        mCartUIManager = cartUIManager;
    }

    public CartTrack getCartTrack() {
        return CartGlobal.getInstance().getCartTrack();
    }

    /** The cart page is gone. */
    public void destroy() {
        mCartUIManager = null;
    }
}
