package com.taobao.tao.util;

/**
 * 页面跳转地址
 */
public class NavUrls {

    /** 订单列表页，可带 OrderListType（如 wait_to_pay） */
    public static final String[] NAV_URL_ORDER_LIST = {"http://tm.m.taobao.com/list.htm"};
}
