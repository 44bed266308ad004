/*
 * Component model for one tab, decoding its payload into TabPayload: default and selected images,
 * a title, a name and a click control name. Decoding runs in init, called from the ComponentModel
 * constructor after payload is set.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import java.io.Serializable;

import tb.ComponentRegistry;

public class TabModel extends ComponentModel {

    static {
        ComponentRegistry.register(2142669660);
    }

    public static class TabPayload implements Serializable{
        /**
         * 初始的样式
         */
        public String defaultPic;

        /**
         * 选中时的样式
         */
        public String selectedPic;

        public String clickControlName;

        public String title;

        public String name;

        static {
            ComponentRegistry.register(702806689);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * Keeps no initializer, since init assigns it inside the superclass constructor. It is null
     * when the component has no payload.
     */
    public TabPayload tabPayload;

    public TabModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }

    @Override
    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        super.init(origin, type);
        tabPayload = decodePayload(TabPayload.class);
    }
}
