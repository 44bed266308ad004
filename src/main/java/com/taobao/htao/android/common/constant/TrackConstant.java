/*
 * Tracking labels for search sorting: price descending and ascending, credit descending, and
 * popularity descending, whose string reads "Populate-Desc".
 */
package com.taobao.htao.android.common.constant;

/**
 * 跟pv/uv无关的统计常量
 */
public class TrackConstant {
    public static final String SEARCH_ACTION_SORT_PRICE_DESC = "Price-Desc";//搜索排序：价格降序
    public static final String SEARCH_ACTION_SORT_PRICE_ASC = "Price-Asc";//搜索排序：价格升序
    public static final String SEARCH_ACTION_SORT_CREDIT_DESC = "Credit-Desc";//搜索排序：信用降序
    public static final String SEARCH_ACTION_SORT_POPULARITY_DESC = "Populate-Desc";//搜索排序：人气降序
}
