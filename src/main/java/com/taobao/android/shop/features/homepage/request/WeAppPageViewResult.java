/*
 * Decoded page view response holding the WeApp page description and shop-specific data.
 */
package com.taobao.android.shop.features.homepage.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.weapp.protocol.WeAppPage;

import java.io.Serializable;

import tb.ComponentRegistry;

public class WeAppPageViewResult implements Serializable {
    public WeAppPage pageVO;
    public ShopBizData shopBizData;

    static {
        ComponentRegistry.register(-2030087313);
        ComponentRegistry.register(1028243835);
    }

    public static class ShopBizData implements Serializable {
        /**
         * Bound to the JSON key "shopsign_image_url".
         */
        @JSONField(name = "shopsign_image_url")
        public String signImageUrl;

        /**
         * Stays false when the key is absent.
         */
        public boolean decorated;

        static {
            ComponentRegistry.register(-1729017422);
            ComponentRegistry.register(1028243835);
        }
    }
}
