/*
 * Plain holder of public, mutable request fields with no validation and only Java defaults: null
 * strings and false flags.
 */
package com.taobao.wopccore.wopcsdk.h5.model;

public class WopcAuthApiParam {

    public String  appKey;
    /**
     * 是否长连接
     */
    public boolean isAsync;

    /**
     * 品牌代理商域名 && 商家域名
     */
    public String  domain;
    /**
     * 是否刷新accessToken
     */
    public boolean  refresh;
    /**
     * 监听事件名称
     */
    public String   eventName;

    public String sellerNick;

    public String url;
}
