/*
 * Carries a network result in a private string-keyed map: string body, headers, status code and an
 * opaque upload extra. Typed setters return this for chaining, getters cast the stored value back,
 * and setProperty and getProperty stay open for other keys.
 */
package com.alibaba.anynetwork;

import java.util.HashMap;
import java.util.Map;

public class ANResponse {
    public static final String NETWORK_RESPONSE_STRING_BODY = "network_reponse_string_body";
    public static final String NETWORK_HEADER = "network_header";
    public static final String NETWORK_RESPONSE_CODE = "network_response_code";
    public static final String UPLOAD_EXTRA = "upload_extra";

    private HashMap<String, Object> mPropertyMap = new HashMap<String, Object>();

    public ANResponse setNetworkResponseStringBody(String networkResponseStringBody) {
        setProperty(NETWORK_RESPONSE_STRING_BODY, networkResponseStringBody);
        return this;
    }

    public String getNetworkResponseStringBody() {
        return (String) getProperty(NETWORK_RESPONSE_STRING_BODY);
    }

    public ANResponse setNetworkHeader(Map<String, String> networkHeader) {
        setProperty(NETWORK_HEADER, networkHeader);
        return this;
    }

    public Map<String, String> getNetworkHeader() {
        return (Map<String, String>) getProperty(NETWORK_HEADER);
    }

    public ANResponse setNetworkResponseCode(int networkResponseCode) {
        setProperty(NETWORK_RESPONSE_CODE, networkResponseCode);
        return this;
    }

    public int getNetworkResponseCode() {
        // Unboxing cast: if no code was ever set, the null Integer throws NullPointerException,
        // and a value of another type throws ClassCastException.
        return (Integer) getProperty(NETWORK_RESPONSE_CODE);
    }

    public Object getUploadExtra() {
        // Returned as Object; the caller decides what type it expects.
        return getProperty(UPLOAD_EXTRA);
    }

    public ANResponse setUploadExtra(Object uploadExtra) {
        setProperty(UPLOAD_EXTRA, uploadExtra);
        return this;
    }

    public ANResponse setProperty(String key, Object property) {
        // Null keys are refused, but null values are stored, so a getter cannot tell an unset key
        // from one set to null.
        if (key == null) {
            throw new IllegalArgumentException("Property key can't be null");
        }
        mPropertyMap.put(key, property);
        return this;
    }

    public Object getProperty(String key) {
        return mPropertyMap.get(key);
    }

}
