/*
 * Request body for the clean-up card's delete call: the gateway API name and version, needing
 * ecode and session, and carrying the p and source fields.
 */
package com.taobao.android.trade.cart.clean.business.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 清理卡片删除商品的网络请求类
 *
 */
public class CartCleanDeleteItemsRequest implements IMTOPDataObject {

    public static final String API_NAME = "mtop.trade.updatebag.cleanupcard";

    private static final String VERSION = "1.0";
    private static final boolean NEED_ECODE = true;
    private static final boolean NEED_SESSION = true;

    public String p;
    public String source;
}
