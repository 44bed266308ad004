/*
 * MODULE_CART_CLEAN is the module that AppMonitorHelper attaches to every alarm it commits; the
 * other values are plain string keys.
 */
package com.taobao.android.trade.cart.clean.usertrack;

public class Constant {
    public final static String MODULE_CART_CLEAN = "Cart_Clean";
    public final static String P_QUERY_GOODS = "QueryGoods";
    public final static String P_ADD_FAVOR_GOODS = "AddFavor";
    public final static String P_DELETE_GOODS = "DeleteGoods";
}
