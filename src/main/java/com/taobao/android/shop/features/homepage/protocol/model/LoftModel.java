/*
 * Component model for a launch cover. Its payload decodes into LoftPayload, which holds a
 * LaunchImage with a link and effect names, and a target id. Decoding happens in init during
 * construction.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import java.io.Serializable;
import java.util.ArrayList;

import tb.ComponentRegistry;

public class LoftModel extends ComponentModel {

    static {
        ComponentRegistry.register(-1751931312);
    }

    public static class LaunchImage implements Serializable{
        /**
         * 开屏链接
         */
        public String url;

        /**
         * 动画的名字
         */
        public ArrayList<String> effects;

        static {
            ComponentRegistry.register(-1145993996);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class LoftPayload implements Serializable{
        /**
         * 开屏背景
         */
        public LaunchImage launchImage;

        /**
         * 页面的唯一标识符
         */
        public String targetId;

        static {
            ComponentRegistry.register(-527034807);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * 开屏图片地址
     */
    public String coverUrl;

    /**
     * Set during the superclass constructor through init. An initializer here would reset it
     * afterwards.
     */
    public LoftPayload loftPayload;


    public LoftModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }

    @Override
    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        super.init(origin, type);
        // Order matters here: super.init assigns payload, which decodePayload reads. With no
        // payload, loftPayload stays null.
        loftPayload = decodePayload(LoftPayload.class);
    }
}
