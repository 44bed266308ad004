/*
 * Names the origins a cart page may be opened from.
 */
package com.taobao.android.trade.cart.util;

public enum  CartFromPage {
    TAOBAO,
    DETAIL,                //来自详情
    TMALL,                 //来自天猫
    POLY_COSE_EFFECTIVE,
    TMALL_SUPERMARKET,     //来自天猫超市
}
