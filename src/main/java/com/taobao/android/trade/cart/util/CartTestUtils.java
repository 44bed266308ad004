/*
 * Declares a public class with no fields or methods.
 */
package com.taobao.android.trade.cart.util;

public class CartTestUtils {
}
