/*
 * Holds a request's implementation settings in one string-keyed map: service key, upload URL,
 * params, callbacks and the cancel flag. Each typed setter stores its value under a fixed key
 * constant and returns this for chaining, and each getter casts the stored value back. Callers can
 * add any other property through setProperty and getProperty, so custom keys must not reuse the
 * constants.
 */
package com.alibaba.anynetwork;

import com.alibaba.anynetwork.callback.IANAsyncCallback;
import com.alibaba.anynetwork.callback.IANAsyncProgressCallback;
import com.alibaba.anynetwork.log.Utils;

import java.util.HashMap;
import java.util.Map;

public class ANRequest {

    public static final String SERVICE_KEY = "service_key";
    public static final String SERVER_URL = "server_url";
    public static final String PARAMS = "params";
    public static final String CALLBACK = "callback";
    public static final String PROGRESS_CALLBACK = "progress_callback";
    public static final String CANCELED = "canceled";

    /**
     * Shared store behind every accessor, protected so subclasses can reach it; values are kept
     * exactly as given, including null.
     */
    protected HashMap<String, Object> mPropertyMap = new HashMap<String, Object>();

    public ANRequest setServiceKey(String serviceKey) {
        setProperty(SERVICE_KEY, serviceKey);
        return this;
    }

    public String getServiceKey() {
        // A missing key yields null, while a non-String value put under the same key through
        // setProperty fails this cast.
        return (String) getProperty(SERVICE_KEY);
    }

    public String getUploadServerUrl() {
        return (String) this.getProperty(SERVER_URL);
    }

    public ANRequest setUploadServerUrl(String serverUrl) {
        this.setProperty(SERVER_URL, serverUrl);
        return this;
    }

    public ANRequest setUploadParams(Map<String, String> params) {
        this.setProperty(PARAMS, params);
        return this;
    }

    public Map<String, String> getUploadParams() {
        // Unchecked cast: a non-Map value stored under PARAMS through setProperty throws
        // ClassCastException here.
        return (Map<String, String>) this.getProperty(PARAMS);
    }

    public ANRequest setUploadCallback(IANAsyncCallback callback) {
        this.setProperty(CALLBACK, callback);
        return this;
    }

    public IANAsyncCallback getUploadCallback() {
        return (IANAsyncCallback) this.getProperty(CALLBACK);
    }

    public ANRequest setUploadProgressCallback(IANAsyncProgressCallback progressCallback) {
        this.setProperty(PROGRESS_CALLBACK, progressCallback);
        return this;
    }

    public IANAsyncProgressCallback getUploadProgressCallback() {
        return (IANAsyncProgressCallback) this.getProperty(PROGRESS_CALLBACK);
    }

    /**
     * Only stores a boxed Boolean under CANCELED; nothing here stops work that is already running.
     */
    public void setCanceled(boolean canceled) {
        setProperty(CANCELED, canceled);
    }

    public boolean isCanceled() {
        // Reads the stored object through Utils.getBoolean, passing false as the fallback
        // argument.
        return Utils.getBoolean(getProperty(CANCELED), false);
    }

    /**
     * 设置上传请求的属性，这里是请求的实现属性，不是服务器参数，服务器参数应该在请求参数Params中
     */
    public ANRequest setProperty(String key, Object property) {
        // Null keys are rejected here, even though HashMap itself would accept one.
        if (key == null) {
            throw new IllegalArgumentException("Property key can't be null");
        }

        this.mPropertyMap.put(key, property);

        return this;
    }

    /**
     * 获得当前请求的实现属性
     */
    public Object getProperty(String key) {
        return this.mPropertyMap.get(key);
    }

    @Override
    public String toString() {
        // Prints every map entry, so callbacks and params appear through their own toString.
        return "UploadRequest{" +
                "mPropertyMap=" + mPropertyMap +
                '}';
    }
}
