/*
 * Each code from 1001 to 1005 is distinct, so onActivityResult can tell which page returned; a new
 * code must not reuse any of them.
 */
package com.alibaba.android.cart.kit.core;

/**
 * 购物车打开其他页面时的请求码，结果回到{@link android.app.Activity#onActivityResult}
 */
public class RequestCode {
    public static final int REQUEST_CODE_TO_ORDER = 1001;
    public static final int REQUEST_CODE_TO_ORDER_H5 = 1002;
    public static final int REQUEST_CODE_SHOW_SKU = 1003;
    public static final int REQUEST_CODE_TO_COUDAN = 1004;
    public static final int REQUEST_CODE_TO_GROUP_PROMOTION = 1005;
}
