/*
 * Component model for the shop root. Its payload decodes into RootPayload: shop and seller
 * identity, shop type and logo, a Tmall flag, chat and intro links, opaque data, and a ControlKV
 * of native switches. The decoded object lives in a field that hides ComponentModel's rootPayload,
 * the shared root JSON.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import java.io.Serializable;

import tb.ComponentRegistry;

public class ShopRootModel extends ComponentModel {

    static {
        ComponentRegistry.register(-1146571959);
    }

    public static class ControlKV implements Serializable {
        /**
         * Stays false when the payload's control object lacks this key.
         */
        public boolean localSimpleShop;

        static {
            ComponentRegistry.register(1645576141);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class RootPayload implements  Serializable{
        /**
         * 店铺id
         */
        public String shopId;

        /**
         * 店铺 sellerNick
         */
        public String sellerNick;

        /**
         * 店铺 sellerId
         */
        public String sellerId;

        /**
         * 店铺type
         */
        public String shopTypeName;

        /**
         * 店铺logo
         */
        public String shopLogo;

        /**
         * 店铺名称
         */
        public String shopName;

        /**
         * 是否是天猫店铺
         */
        public boolean isTmall;

        /**
         * wangwang 链接
         */
        public String wangWangLink;

        public String opaqueData;

        /**
         * 介绍页url
         */
        public String introUrl;

        /**
         * 给native的控制key-vlaue
         */
        public ControlKV control;

        static {
            ComponentRegistry.register(1655606609);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * Hides the inherited rootPayload JSONObject. Within this class and through a ShopRootModel
     * reference, the name means this decoded object. Code typed as ComponentModel still sees the
     * shared root JSON.
     */
    public RootPayload rootPayload;
    public ShopRootModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }

    @Override
    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        super.init(origin, type);
        // The inherited decodePayload reads the inherited root JSON, not this field, so the name
        // hiding does not affect decoding.
        rootPayload = decodePayload(RootPayload.class);
    }




}
