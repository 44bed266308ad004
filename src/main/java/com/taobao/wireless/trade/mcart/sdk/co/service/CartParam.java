/*
 * Mutable holder, filled through setters, for query options that toParams turns into the gateway
 * request JSON. CartEngineForMtop.queryCartsWithParam reads refreshCache from that JSON to decide
 * whether this is a first page, and it overwrites isPage.
 */
package com.taobao.wireless.trade.mcart.sdk.co.service;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.utils.NetType;

/**
 * 查询购物车的请求参数：分页、网络类型、入口、指定的购物车、是否强刷缓存、是否开启 venus
 */
public class CartParam {
    private boolean page;
    private NetType netType;
    private String cartFrom;
    private String cartId;
    private boolean refreshCache;
    private boolean enableVenus;

    public void setPage(boolean page) {
        this.page = page;
    }

    public void setNetType(NetType netType) {
        this.netType = netType;
    }

    public void setCartFrom(String cartFrom) {
        this.cartFrom = cartFrom;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public void setEnableVenus(boolean enableVenus) {
        this.enableVenus = enableVenus;
    }

    /** 请求网关时的参数 */
    public JSONObject toParams() {
        // isPage, refreshCache and enableVenus are always written, as false when never set.
        // netType (as its enum constant name), cartFrom and cartId are written only when set. A
        // fresh CartParam therefore gives {isPage:false, refreshCache:false, enableVenus:false}.
        JSONObject params = new JSONObject();
        params.put("isPage", page);
        if (netType != null) {
            params.put("netType", netType.name());
        }
        if (cartFrom != null) {
            params.put("cartFrom", cartFrom);
        }
        if (cartId != null) {
            params.put("cartId", cartId);
        }
        params.put("refreshCache", refreshCache);
        params.put("enableVenus", enableVenus);
        return params;
    }
}
