/*
 * Defines shared string keys for item, shop, recipient, extra-parameter and order values, plus
 * three mutable static fields that keep the item id, seller nick and sales count cached from a
 * detail page.
 */
package com.taobao.wangxin.utils;

public class WXConstantsOut {

    /** 商品item ID */
    public static final String ITEMID = "itemid";

    /** 店铺ID */
    public static final String SHOPID = "shopid";

    /** 详情页中缓存的宝贝itemId */
    public static String mCachedDetailItemId = null;

    /** 详情页中缓存的宝贝卖家昵称（即宝贝旺旺ID） */
    public static String mCachedDetailSellerNick = "";

    /** 详情页中缓存的宝贝销量 */
    public static String mCacheDetailSellCount = "";

    public static final String TOUSER = "to_user";

    /** 外部传入参数项 **/
    public static final String EXTRAPARAMS = "extraParams";

    /**
     * 订单ID
     */
    public static final String ORDERID = "orderid";
}
