// Stand-in for the cart SDK's promotion-list adapter hook (com.taobao.android.cart.core): the app
// may hand one to the cart through CartConfig; the cart only holds it.
package com.taobao.android.cart.core.promotion;

public interface CartPromotionAdapter {
}
