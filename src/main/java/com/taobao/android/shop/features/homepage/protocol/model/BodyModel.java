/*
 * Component model that decodes its payload into BodyPayload, which holds the body's bounce flag
 * and baseline. Decoding happens in init, which the ComponentModel constructor calls, so
 * bodyPayLoad is ready when construction ends.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import java.io.Serializable;

import tb.ComponentRegistry;

public class BodyModel extends ComponentModel{

    static {
        ComponentRegistry.register(1805849823);
    }

    public static class BodyPayload implements Serializable{
        /**
         * 背景是否回弹
         */
        public boolean bounces;

        /**
         * 基准线
         */
        public int baseline;

        static {
            ComponentRegistry.register(-1408291545);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * This field must keep no initializer. init assigns it from inside the superclass constructor,
     * and an initializer would run afterwards and reset it.
     */
    public BodyPayload bodyPayLoad;

    public BodyModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }

    @Override
    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        super.init(origin, type);
        // Missing keys keep Java defaults: no baseline gives 0 and no bounces gives false. A null
        // payload leaves bodyPayLoad null.
        bodyPayLoad = decodePayload(BodyPayload.class);
    }
}
