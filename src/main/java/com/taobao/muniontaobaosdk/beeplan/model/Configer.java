/*
 * Holds the wakeup URL rules and a cache expiry. The default instance uses a built-in map whose
 * keys are URL regexes and whose empty values leave a matched URL unchanged.
 */
package com.taobao.muniontaobaosdk.beeplan.model;

import java.util.HashMap;

/**
 * 蜂计划配置相关
 */
public class Configer {

    /**
     * Every default instance shares this map by reference, so a change made through getUrlList on
     * one instance alters all of them.
     */
    private static final HashMap<String, String> URL_VALID_LIST = new HashMap<String, String>();

    static {
        //酒店
        URL_VALID_LIST.put("http://h5.m.taobao.com/trip/hotel/searchlist/index.html", "");
        URL_VALID_LIST.put("http://h5.m.taobao.com/trip/hotel/detail/detail.html", "");
        URL_VALID_LIST.put("http://h5.m.taobao.com/trip/hotel/order/order-confirm.html", "");
        //wireless详情页面
        URL_VALID_LIST.put("http://h5.m.taobao.com/awp/core/detail.htm", "");
        //天猫下正则匹配需要
        URL_VALID_LIST.put("http://a.m.tmall.com/i[0-9]+.htm", "");
        //淘宝下正则匹配需要
        URL_VALID_LIST.put("http://a.m.taobao.com/i[0-9]+.htm", "");
        //店铺页
        URL_VALID_LIST.put("http://shop.m.taobao.com/shop/shop_index.htm", "");
        URL_VALID_LIST.put("http://favorite.taobao.com/collect_list.htm", "");
        URL_VALID_LIST.put("http://h5.m.taobao.com/awp/base/buy.htm", "");
        // Repeats an earlier key, so the HashMap keeps a single entry for it.
        URL_VALID_LIST.put("http://h5.m.taobao.com/awp/core/detail.htm", "");
        URL_VALID_LIST.put("http://tb.cn/x/wl/", "");
        URL_VALID_LIST.put("http://h5.m.taobao.com/awp/base/cart.htm", "");
    }

    /**
     * Milliseconds; stays 0 until a nonzero value is set.
     */
    private long expiryTime = 0;
    private HashMap<String, String> urlList = new HashMap<String, String>();

    public static Configer createDefaultConfiger() {
        Configer configer = new Configer();
        configer.setExpityTime(86400);
        configer.setUrlList(URL_VALID_LIST);
        return configer;
    }

    public long getExpityTime() {
        return expiryTime;
    }

    /**
     * Takes seconds and stores milliseconds, so 86400 becomes 86400000. Zero is ignored and the
     * previous value is kept.
     */
    public void setExpityTime(int expitySecond) {
        if (expitySecond != 0) {
            expiryTime = expitySecond * 1000;
        }
    }

    public HashMap<String, String> getUrlList() {
        return urlList;
    }

    /**
     * A null or empty map is ignored, so rules already held are kept. The given map is stored as
     * is, not copied.
     */
    public void setUrlList(HashMap<String, String> urlList) {
        if (urlList != null && urlList.size() > 0) {
            this.urlList = urlList;
        }
    }
}
