/*
 * Component model for a prompt whose payload decodes into PromptPayload, which holds a single
 * image URL. init runs from the ComponentModel constructor, after the base has set the root and
 * the payload.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import java.io.Serializable;

import tb.ComponentRegistry;

public class PromptModel extends ComponentModel {

    static {
        ComponentRegistry.register(-743124899);
    }

    public static class PromptPayload implements Serializable {
        public String imageUrl;

        static {
            ComponentRegistry.register(-1548190877);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * Null when the component has no payload. It keeps no initializer because init sets it inside
     * the superclass constructor.
     */
    public PromptPayload promptPayload;

    public PromptModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }

    @Override
    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        super.init(origin, type);
        promptPayload = decodePayload(PromptPayload.class);
    }
}
