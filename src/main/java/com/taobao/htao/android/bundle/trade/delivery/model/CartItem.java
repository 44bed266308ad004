/*
 * Holds a single cart id; when never set, cartId reads as 0.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

/**
 * 购物车下单参数的一项：{"cartId":12}
 */
public class CartItem {
	private long cartId;

	public long getCartId() {
		return cartId;
	}

	public void setCartId(long cartId) {
		this.cartId = cartId;
	}
}
