/*
 * Weex client configuration whose three values are set only by its constructor and later turned
 * into JSON text by ShopFetchParamsBuilder.weexConfig.
 */
package com.taobao.android.shop.features.homepage.request;

import java.io.Serializable;

import tb.ComponentRegistry;

public class WeexConfigParam implements Serializable {
    public String clientConfig;
    public String extendParams;
    public boolean support;

    static {
        ComponentRegistry.register(692913717);
        ComponentRegistry.register(1028243835);
    }

    public WeexConfigParam(String clientConfig, String extendParams, boolean support) {
        this.clientConfig = clientConfig;
        this.extendParams = extendParams;
        this.support = support;
    }
}
