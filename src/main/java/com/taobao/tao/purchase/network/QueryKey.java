/*
 * Wraps a page's parameter map and its BuyEngine for building the order queries. Parameters come
 * from the map first and, when absent there, from the JSON held in its exParams entry, which is
 * parsed once here. setAddressId writes the new address into both the parsed exParams and the
 * map's exParams string, keeping the two in step for later readers.
 */
package com.taobao.tao.purchase.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.Map;

/**
 * What the order queries of one page are made of: the API names and versions (as the request
 * classes hold them, which the API setting board may change) and the values of the build
 * parameters (and their exParams) that the page reads back.
 */
public class QueryKey {

    private final Map<String, String> params;
    private final BuyEngine engine;
    private JSONObject exParams;
    private String addressId;

    public QueryKey(Map<String, String> params, BuyEngine engine) {
        this.params = params;
        this.engine = engine;
        try {
            // A null map, a missing exParams entry or invalid JSON all end with the empty object
            // below, so get and setAddressId never see a null exParams.
            String ex = params != null ? params.get("exParams") : null;
            exParams = ex != null ? JSON.parseObject(ex) : null;
        } catch (Exception e) {
            exParams = null;
        }
        if (exParams == null) {
            exParams = new JSONObject();
        }
        // Read from exParams only, never from a top-level addressId parameter.
        addressId = exParams.getString("addressId");
    }

    /**
     * A top-level value wins over the same key in exParams: storeId=5 in the map and
     * {"storeId":"7"} in exParams gives "5".
     */
    private String get(String key) {
        String value = params != null ? params.get(key) : null;
        return value != null ? value : exParams.getString(key);
    }

    /** Null: the default gateway. */
    public String getDomain() {
        return get("domain");
    }

    public String getBuildOrderApiName() {
        return BuildOrderRequest.API_NAME;
    }

    public String getBuildOrderVersion() {
        return BuildOrderRequest.VERSION;
    }

    public String getAdjustOrderApiName() {
        return AdjustOrderRequest.API_NAME;
    }

    public String getAdjustOrderVersion() {
        return AdjustOrderRequest.VERSION;
    }

    public String getCreateOrderApiName() {
        return CreateOrderRequest.API_NAME;
    }

    public String getCreateOrderVersion() {
        return CreateOrderRequest.VERSION;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
        // The object is serialized back into the map so the next query built from it carries the
        // new address; with a null map only this object changes.
        exParams.put("addressId", addressId);
        if (params != null) {
            params.put("exParams", exParams.toJSONString());
        }
    }

    public String getLifeBizType() {
        return get("lifeBizType");
    }

    public String getStoreId() {
        return get("storeId");
    }

    public String getLatitude() {
        return get("latitude");
    }

    public String getLongitude() {
        return get("longitude");
    }

    public String getPoiId() {
        return get("poiId");
    }

    public boolean isHasSourceIntKey() {
        // True for any non-empty value, even one getSourceInt can't parse: sourceInt "abc" gives
        // true here but 0 there.
        return !TextUtils.isEmpty(get("sourceInt"));
    }

    /** 0 when absent or not a number. */
    public int getSourceInt() {
        try {
            return Integer.parseInt(get("sourceInt"));
        } catch (Exception e) {
            return 0;
        }
    }
}
