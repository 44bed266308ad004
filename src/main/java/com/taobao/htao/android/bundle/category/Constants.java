/*
 * Holds string keys for a cart category's id and name.
 */
package com.taobao.htao.android.bundle.category;

/**
 * 常量定义
 *
 */
public class Constants {
    public final static String CATEGORY_CART_ID = "category_cart_id";
    public final static String CATEGORY_CART_NAME = "category_cart_name";
}
