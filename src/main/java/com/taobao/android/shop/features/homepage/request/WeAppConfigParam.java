/*
 * Client configuration for WeApp pages, created through a builder and later serialized to JSON by
 * ShopFetchParamsBuilder.weappConfig. Values are copied from the builder into public fields when
 * build() runs.
 */
package com.taobao.android.shop.features.homepage.request;

import java.io.Serializable;

import tb.ComponentRegistry;

public class WeAppConfigParam implements Serializable {
    public long clientVersion;
    public String clientConfigInfos;
    public String page;
    public String extendParams;
    public String pageVerify;

    static {
        ComponentRegistry.register(2060766925);
        ComponentRegistry.register(1028243835);
    }

    /**
     * Private, so instances only come from the builder.
     */
    private WeAppConfigParam(WeAppConfigParamBuilder weAppConfigParamBuilder) {
        this.clientVersion = weAppConfigParamBuilder.clientVersion;
        this.clientConfigInfos = weAppConfigParamBuilder.clientConfigInfos;
        this.page = weAppConfigParamBuilder.page;
        this.extendParams = weAppConfigParamBuilder.extendParams;
        this.pageVerify = weAppConfigParamBuilder.pageVerify;
    }

    /**
     * Setters return the builder for chaining. An unset clientVersion stays 0 and unset strings
     * stay null in the built object.
     */
    public static final class WeAppConfigParamBuilder {
        private long clientVersion;
        private String clientConfigInfos;
        private String page;
        private String extendParams;
        private String pageVerify;

        static {
            ComponentRegistry.register(1067092132);
        }

        public WeAppConfigParamBuilder() {
        }

        public WeAppConfigParamBuilder clientVersion(long clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public WeAppConfigParamBuilder clientConfigInfos(String clientConfigInfos) {
            this.clientConfigInfos = clientConfigInfos;
            return this;
        }


        public WeAppConfigParamBuilder extendParams(String extendParams) {
            this.extendParams = extendParams;
            return this;
        }


        /**
         * Each call creates a new WeAppConfigParam from the builder's current values.
         */
        public WeAppConfigParam build() {
            return new WeAppConfigParam(this);
        }
    }
}
