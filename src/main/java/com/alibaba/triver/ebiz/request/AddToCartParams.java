/*
 * Cart-add request parameters with a fixed API name, version 1.0 and login required. toMap sends
 * itemIds and exts exactly as the caller set them.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class AddToCartParams extends RequestParams {
    public String itemIds = null;
    public String exts = null;

    static {
        ComponentRegistry.register(651188375);
    }

    public AddToCartParams(String tag, Bundle sessionToken) {
        super(tag, sessionToken);

        this.api = "mtop.tmall.retail.cart.new.add";
        this.version = "1.0";
        this.needLogin = true;
    }

    /**
     * Both fields pass through unchanged as strings and neither is checked, so an unset field goes
     * out as a null value.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> param = new HashMap<>();
        param.put("itemIds", itemIds);
        param.put("exts", exts);
        return param;
    }
}
