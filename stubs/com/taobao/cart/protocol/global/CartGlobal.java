// Stand-in for the cart SDK's shared state (com.taobao.cart.protocol.global.CartGlobal): the open
// cart's tracker, view event handler and page source; called members only.
package com.taobao.cart.protocol.global;

import com.taobao.cart.protocol.event.ViewEventInterface;
import com.taobao.cart.protocol.track.CartTrack;

public class CartGlobal {

    private static CartGlobal sInstance;

    private CartTrack mCartTrack;
    private ViewEventInterface mViewEvent;
    private CartFromPage mCartFromPage = CartFromPage.TAOBAO;

    public static synchronized CartGlobal getInstance() {
        if (sInstance == null) {
            sInstance = new CartGlobal();
        }
        return sInstance;
    }

    public CartTrack getCartTrack() {
        return mCartTrack;
    }

    public void setCartTrack(CartTrack cartTrack) {
        mCartTrack = cartTrack;
    }

    public ViewEventInterface getViewEvent() {
        return mViewEvent;
    }

    public void setViewEvent(ViewEventInterface viewEvent) {
        mViewEvent = viewEvent;
    }

    public CartFromPage getCartFromPage() {
        return mCartFromPage;
    }

    public void setCartFromPage(CartFromPage cartFromPage) {
        mCartFromPage = cartFromPage;
    }

    /**
     * The cart page is gone: its tracker and handler are dropped.
     */
    public void free() {
        mCartTrack = null;
        mViewEvent = null;
        mCartFromPage = CartFromPage.TAOBAO;
    }
}
