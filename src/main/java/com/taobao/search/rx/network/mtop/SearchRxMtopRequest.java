package com.taobao.search.rx.network.mtop;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * A gateway (mtop) request of the search module: its API, version, data parameters and name, and
 * whether it needs the user's session.
 */
public class SearchRxMtopRequest {
    private final String mApiName;
    private final String mApiVersion;
    private final String mName;
    private final boolean mNeedEcode;
    private final boolean mNeedSession;
    private final Map<String, String> mDataParams = new LinkedHashMap<>();

    public SearchRxMtopRequest(String apiName, String apiVersion, String name) {
        this(apiName, apiVersion, false, false, name);
    }

    public SearchRxMtopRequest(String apiName, String apiVersion, boolean needEcode, boolean needSession, String name) {
        mApiName = apiName;
        mApiVersion = apiVersion;
        mNeedEcode = needEcode;
        mNeedSession = needSession;
        mName = name;
    }

    public void addDataParam(String key, String value) {
        mDataParams.put(key, value);
    }

    /** The request as the gateway takes it, its parameters as its JSON data. */
    public MtopRequest toMtopRequest() {
        MtopRequest request = new MtopRequest();
        request.setApiName(mApiName);
        request.setVersion(mApiVersion);
        request.setNeedEcode(mNeedEcode);
        request.setNeedSession(mNeedSession);
        request.getDataParams().putAll(mDataParams);
        request.setData(JSON.toJSONString(mDataParams));
        return request;
    }

    public String getName() {
        return mName;
    }
}
