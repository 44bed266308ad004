/*
 * String codes for search sort orders; a leading underscore marks a descending order, so ascending
 * price is bid and descending price is _bid.
 */
package com.taobao.htao.android.bundle.search.constant;

public class SearchSortType {
    /** 综合排序 **/
    public static final String POPULARITY_DESC = "_coefp";

    /** 价格排序-价格从低到高；价格从高到低 **/
    public static final String PRICE_ASC = "bid";
    public static final String PRICE_DESC = "_bid";

    /** 销量优先-销量从高到低 **/
    public static final String SALE_DESC = "_sale";

    /** 信用优先-信用从高到低 **/
    public static final String CREDIT_DESC = "_credit";

    /** 新品优先-商品发布时间由近到远**/
    public static final String MARKET_TIME_DESC = "_market_time";
}
