/*
 * Request parameters for creating a delivery address. The constructor fixes the API name, version
 * 4.0 and the login requirement, and callers fill the public fields before toMap turns them into
 * the request body.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class AddAddrParams extends RequestParams {
    public String fullName = null;
    public String mobile = null;
    public String addressDetail = null;
    public String post = null;
    public String latitude = null;
    public String longitude = null;

    static {
        ComponentRegistry.register(-679227059);
    }

    public AddAddrParams(String tag, Bundle sessionToken) {
        super(tag, sessionToken);
        this.api = "com.taobao.mtop.deliver.createAddress";
        this.version = "4.0";
        this.needLogin = true;
    }

    /**
     * Copies all six fields under their own names. A field left unset is still sent as a key with
     * a null value, since HashMap accepts nulls.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> param = new HashMap<>();
        param.put("fullName", fullName);
        param.put("mobile", mobile);
        param.put("addressDetail", addressDetail);
        param.put("post", post);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        return param;
    }
}
