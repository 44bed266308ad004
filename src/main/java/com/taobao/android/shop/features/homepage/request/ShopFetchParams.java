/*
 * Holds the parameters for the shop fetch call; the constructor is private, so instances come only
 * from the fluent builder. The builder collects values through chained setters and turns the WeApp
 * and Weex config objects into JSON strings as they are set. build() then copies every field into
 * a new ShopFetchParams.
 */
package com.taobao.android.shop.features.homepage.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import tb.ComponentRegistry;

public class ShopFetchParams implements Serializable {
    public long sellerId;
    public long shopId;
    public String sellerNick;
    public String originUrl;
    public String shopNavi;
    public String weappConfig;
    public String weexConfig;
    public String opaqueData;
    public int cVersion = 2;
    public String features;

    static {
        ComponentRegistry.register(-1784550763);
        ComponentRegistry.register(1028243835);
    }

    /**
     * Copies all ten values field by field from the builder. The values are primitives or Strings,
     * so changing the builder after build() leaves this instance untouched.
     */
    private ShopFetchParams(ShopFetchParamsBuilder shopFetchParamsBuilder) {
        this.sellerId = shopFetchParamsBuilder.sellerId;
        this.shopId = shopFetchParamsBuilder.shopId;
        this.sellerNick = shopFetchParamsBuilder.sellerNick;
        this.originUrl = shopFetchParamsBuilder.originUrl;
        this.shopNavi = shopFetchParamsBuilder.shopNavi;
        this.weappConfig = shopFetchParamsBuilder.weappConfig;
        this.weexConfig = shopFetchParamsBuilder.weexConfig;
        this.opaqueData = shopFetchParamsBuilder.opaqueData;
        this.cVersion = shopFetchParamsBuilder.cVersion;
        this.features = shopFetchParamsBuilder.features;
    }

    /**
     * Each setter stores one value and returns the same builder, so calls chain, as in new
     * ShopFetchParamsBuilder().sellerId(1).shopId(2).build(). A setter called twice keeps the last
     * value.
     */
    public static final class ShopFetchParamsBuilder {
        private long sellerId;
        private long shopId;
        private String sellerNick;
        private String originUrl;
        private String shopNavi;
        private String weappConfig;
        private String weexConfig;
        private String opaqueData;
        private int cVersion;
        public String features;

        static {
            ComponentRegistry.register(1251171436);
        }

        public ShopFetchParamsBuilder() {
        }

        public ShopFetchParamsBuilder sellerId(long sellerId) {
            this.sellerId = sellerId;
            return this;
        }

        public ShopFetchParamsBuilder shopId(long shopId) {
            this.shopId = shopId;
            return this;
        }

        public ShopFetchParamsBuilder sellerNick(String sellerNick) {
            this.sellerNick = sellerNick;
            return this;
        }

        public ShopFetchParamsBuilder originUrl(String originUrl) {
            this.originUrl = originUrl;
            return this;
        }

        public ShopFetchParamsBuilder shopNavi(String shopNavi) {
            this.shopNavi = shopNavi;
            return this;
        }

        /**
         * Serializes the WeAppConfigParam with fastjson at call time, so later edits to that
         * object do not reach the stored string.
         */
        public ShopFetchParamsBuilder weappConfig(WeAppConfigParam weAppConfigParam) {
            this.weappConfig = JSONObject.toJSONString(weAppConfigParam);
            return this;
        }

        /**
         * Same as weappConfig: the WeexConfigParam is turned into its JSON text at once.
         */
        public ShopFetchParamsBuilder weexConfig(WeexConfigParam weexConfigParam) {
            this.weexConfig = JSONObject.toJSONString(weexConfigParam);
            return this;
        }

        public ShopFetchParamsBuilder opaqueData(String opaqueData) {
            this.opaqueData = opaqueData;
            return this;
        }

        public ShopFetchParamsBuilder cVersion(int cVersion) {
            this.cVersion = cVersion;
            return this;
        }

        public ShopFetchParamsBuilder features(String fea) {
            this.features = fea;
            return this;
        }

        /**
         * Each call returns a new instance built from the builder's current values, so one builder
         * can produce several parameter sets.
         */
        public ShopFetchParams build() {
            return new ShopFetchParams(this);
        }
    }
}
