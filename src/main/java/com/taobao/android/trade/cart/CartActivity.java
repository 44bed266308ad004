package com.taobao.android.trade.cart;

/**
 * The cart page that the cart link opens (h5.m.taobao.com/awp/base/cart.htm; its "cartfrom"
 * parameter names the cart), with a back arrow.
 */
public class CartActivity extends CartBaseActivity {
}
