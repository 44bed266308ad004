/*
 * Holds one call's settings, defaulting to POST with ecode and session required, wua off, biz id 0
 * and an empty param map. A requester reads it through the getters, and mergeRequest lays another
 * request's settings over this one.
 */
package com.taobao.android.purchase.core.data.config.api;

import java.util.HashMap;
import java.util.Map;

/**
 * One gateway call of the order page (build, adjust or create): api, version, domain, params and
 * how it is sent. Setters return this for chaining.
 */
public class Request {
    private String mApiName;
    private String mApiVersion;
    private String mDomain;
    /**
     * setParams replaces this map with the caller's own object, so later changes to either show in
     * both.
     */
    private Map<String, String> mParams = new HashMap<>();
    private boolean mNeedEcode = true;
    private boolean mNeedSession = true;
    private String mUnitStrategy;
    private boolean mPostMethod = true;
    private boolean mUseWua;
    /**
     * A value of 0 counts as unset when merging.
     */
    private int mBizId;

    public static Request newInstance() {
        return new Request();
    }

    public Request setApiName(String apiName) {
        this.mApiName = apiName;
        return this;
    }

    public Request setApiVersion(String apiVersion) {
        this.mApiVersion = apiVersion;
        return this;
    }

    public Request setDomain(String domain) {
        this.mDomain = domain;
        return this;
    }

    public Request setParams(Map<String, String> params) {
        this.mParams = params;
        return this;
    }

    public Request setNeedEcode(boolean needEcode) {
        this.mNeedEcode = needEcode;
        return this;
    }

    public Request setNeedSession(boolean needSession) {
        this.mNeedSession = needSession;
        return this;
    }

    public Request setUnitStrategy(String unitStrategy) {
        this.mUnitStrategy = unitStrategy;
        return this;
    }

    public Request setPostMethod(boolean postMethod) {
        this.mPostMethod = postMethod;
        return this;
    }

    public Request setUseWua(boolean useWua) {
        this.mUseWua = useWua;
        return this;
    }

    public Request setBizId(int bizId) {
        this.mBizId = bizId;
        return this;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getApiVersion() {
        return mApiVersion;
    }

    public String getDomain() {
        return mDomain;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public boolean isNeedEcode() {
        return mNeedEcode;
    }

    public boolean isNeedSession() {
        return mNeedSession;
    }

    public String getUnitStrategy() {
        return mUnitStrategy;
    }

    public boolean isPostMethod() {
        return mPostMethod;
    }

    public boolean isUseWua() {
        return mUseWua;
    }

    public int getBizId() {
        return mBizId;
    }

    /**
     * Takes what the other request sets: its api, version, domain and unit strategy where given,
     * its params added to these, and its flags and biz id.
     */
    public void mergeRequest(Request other) {
        if (other == null) {
            return;
        }
        // Null fields of the other keep this one's values: base api a and version 1.0, merged with
        // other api null and version 2.0, give api a and version 2.0.
        if (other.mApiName != null) {
            mApiName = other.mApiName;
        }
        if (other.mApiVersion != null) {
            mApiVersion = other.mApiVersion;
        }
        if (other.mDomain != null) {
            mDomain = other.mDomain;
        }
        if (other.mUnitStrategy != null) {
            mUnitStrategy = other.mUnitStrategy;
        }
        // Params merge key by key into this map in place, with the other's values winning: {a:1,
        // b:2} merged with {b:3} gives {a:1, b:3}.
        if (other.mParams != null) {
            if (mParams == null) {
                mParams = new HashMap<>();
            }
            mParams.putAll(other.mParams);
        }
        // Booleans are always copied, since they cannot be unset: merging a fresh Request sets
        // ecode, session and POST back to true and wua to false.
        mNeedEcode = other.mNeedEcode;
        mNeedSession = other.mNeedSession;
        mPostMethod = other.mPostMethod;
        mUseWua = other.mUseWua;
        // A biz id of 0 keeps this one's.
        if (other.mBizId != 0) {
            mBizId = other.mBizId;
        }
    }
}
