/*
 * Plain serializable holder for the loft detail fields parsed from the response; pageEventParams
 * keeps its part of the response as a raw JSON object.
 */
package com.taobao.android.shop.features.shoploft;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import tb.ClassLoadTracker;

public class ShopLoftFetchResult implements Serializable {
    public String url;
    public String shopLogo;
    public String shopName;
    public String targetId;
    public String pageName;
    public JSONObject pageEventParams;

    static {
        ClassLoadTracker.track(716000756);
        ClassLoadTracker.track(1028243835);
    }
}
