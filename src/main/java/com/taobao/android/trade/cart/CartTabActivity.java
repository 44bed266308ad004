package com.taobao.android.trade.cart;

/**
 * The cart as a tab of the main tab bar: the same cart page without a back arrow.
 */
public class CartTabActivity extends CartBaseActivity {
}
