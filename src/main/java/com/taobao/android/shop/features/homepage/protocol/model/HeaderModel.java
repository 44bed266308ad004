/*
 * Component model for the shop header. Its payload decodes into HeaderPayload: background, logo,
 * title, rank and promotion images, plus a nested Relation with follow state and fan figures. init
 * runs the base setup first, which sets payload, and then decodes, so headerPayload is null when
 * the component has no payload.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import java.io.Serializable;
import java.util.ArrayList;

import tb.ComponentRegistry;

public class HeaderModel  extends ComponentModel {

    static {
        ComponentRegistry.register(-1193436972);
    }

    /**
     * fastjson fills this from the nested relation object by field name, and booleans missing
     * there stay false.
     */
    public static class Relation implements Serializable{
        /**
         * 是否显示关注按钮
         */
        public boolean showFollow;

        /**
         * 是否已关注
         */
        public boolean follow;

        /**
         * 粉丝数
         */
        public String fansNum;

        /**
         * 粉丝描述
         */
        public String fansDes;

        static {
            ComponentRegistry.register(-1808986132);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class HeaderPayload implements Serializable{
        /**
         * 背景图地址
         */
        public String bgImageUrl;

        /**
         * 品牌图标地址
         */
        public String logoImageUrl;

        /**
         * 品牌图标点击 action id list
         */
        public ArrayList<String> logoImageActions;

        /**
         * title
         */
        public String title;

        /**
         * 信誉等级icon
         */
        public String rankImageUrl;

        /**
         * Logo 上面的装饰
         */
        public String iconDecoUrl;

        /**
         * 活动 icon
         */
        public String promotionIconImageUrl;

        /**
         * 关注状态
         */
        public Relation relation;

        /**
         *  品牌Logo
         */
        public String bizLogoUrl;

        static {
            ComponentRegistry.register(-788910511);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * Assigned inside the superclass constructor through init, so it must not get a field
     * initializer.
     */
    public HeaderPayload headerPayload;

    public HeaderModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }

    @Override
    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        super.init(origin, type);
        // Must run after super.init, because decodePayload reads payload, which super.init
        // assigns.
        headerPayload = decodePayload(HeaderPayload.class);
    }
}
