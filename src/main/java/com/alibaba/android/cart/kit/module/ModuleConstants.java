/*
 * Request type codes for cart operations, each the base 700 plus a fixed offset, giving values
 * from 701 to 710.
 */
package com.alibaba.android.cart.kit.module;

/**
 * Querying is 701 and the cross-shop fold bar is 710. No constant takes 705, so editing the count
 * is 704 and editing the SKU is 706.
 */
public class ModuleConstants {

    // 购物车请求type的基数
    public static final int REQUEST_CART_BASE = 700;
    // 查询
    public static final int REQUEST_TYPE_QUERYCARTS = REQUEST_CART_BASE + 1;
    // 删除
    public static final int REQUEST_TYPE_DELETE = REQUEST_CART_BASE + 2;
    // 收藏
    public static final int REQUEST_TYPE_ADD_FAV = REQUEST_CART_BASE + 3;
    // 编辑数量
    public static final int REQUEST_TYPE_EDIT_COUNT = REQUEST_CART_BASE + 4;
    // 编辑sku
    public static final int REQUEST_TYPE_EDIT_SKU = REQUEST_CART_BASE + 6;
    // 失效删除
    public static final int REQUEST_TYPE_DELETE_INVALID = REQUEST_CART_BASE + 7;
    // 加入购物车
    public static final int REQUEST_TYPE_ADD_TO_BAG = REQUEST_CART_BASE + 8;
    // 勾选商品
    public static final int REQUEST_TYPE_CHECK_ITEMS = REQUEST_CART_BASE + 9;
    // 跨店折叠条
    public static final int REQUEST_TYPE_CROSS_SHOP_FOLD_BAR = REQUEST_CART_BASE + 10;
}
