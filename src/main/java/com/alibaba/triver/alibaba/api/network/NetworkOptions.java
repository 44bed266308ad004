/*
 * Holds the options for one network request: url, method, headers, body, response type and
 * timeout. Instances are created only through the nested Builder, whose build call hands its
 * fields to the private constructor. There a null type falls back to text and a zero timeout falls
 * back to DEFAULT_TIMEOUT_MS.
 */
package com.alibaba.triver.alibaba.api.network;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class NetworkOptions {


    public static final int DEFAULT_TIMEOUT_MS = 3000;

    private String url;
    private String method;
    private Map<String, String> headers;
    private String data;

    private Type type = Type.text;

    private int timeout = DEFAULT_TIMEOUT_MS;

    static {
        ComponentRegistry.register(2044007471);
    }

    /**
     * Any non-zero timeout, including a negative one, is kept as given. Only 0 becomes 3000 ms.
     */
    private NetworkOptions(String url, String method, Map<String, String> headers, String data, Type type, int timeout) {
        this.url = url;
        this.method = method;
        // Stores the builder's own map without copying it. A later addHeader on the same Builder
        // therefore also changes options that were already built.
        this.headers = headers;
        this.data = data;
        this.type = type == null ? Type.text : type;
        this.timeout = timeout == 0 ? DEFAULT_TIMEOUT_MS : timeout;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getData() {
        return data;
    }

    public Type getType() {
        return type;
    }

    public int getTimeout() {
        return timeout;
    }

    public static class Builder {
        private String url;

        private String method;

        /**
         * Starts empty rather than null, so getHeaders on built options never returns null.
         */
        private Map<String, String> headers = new HashMap<>();

        private String data;

        private Type type;

        private int timeout;

        static {
            ComponentRegistry.register(1924680710);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        /**
         * The name must match exactly and is case-sensitive. For example, json selects Type.json,
         * while JSON, null or an unknown name selects text.
         */
        public Builder setType(String type) {
            if (Type.json.name().equals(type)) {
                this.type = Type.json;
            } else if (Type.jsonp.name().equals(type)) {
                this.type = Type.jsonp;
            } else if (Type.base64.name().equals(type)) {
                this.type = Type.base64;
            } else if (Type.arraybuffer.name().equals(type)) {
                this.type = Type.arraybuffer;
            } else {
                this.type = Type.text;
            }
            return this;
        }

        /**
         * Leaving the timeout unset keeps the value 0, which the constructor maps to
         * DEFAULT_TIMEOUT_MS.
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public NetworkOptions build() {
            return new NetworkOptions(this.url, this.method, this.headers, this.data, this.type, this.timeout);
        }
    }

    public enum Type {
        json, text, jsonp, base64, arraybuffer;
    }
}
