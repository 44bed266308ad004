/*
 * Component model whose payload decodes into BaseFragmentPayload, a container description with a
 * source type, a page name, event parameters and a raw source JSON. It overrides decodePayload to
 * resolve each payload entry against the shared root before mapping. For a WEAPP component whose
 * sourceType is "json", the source entry is skipped.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;
import com.taobao.android.shop.utils.EngineIdUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class BaseFragmentModel extends ComponentModel {

    static {
        ComponentRegistry.register(-1303808608);
    }

    public static class BaseFragmentPayload implements Serializable {
        /**
         * 容器类型
         */
        public String sourceType;

        /**
         * 页面名称
         */
        public String pageName;
        
        /**
         * 页面事件参数
         */
        public HashMap<String,String> pageEventParams;

        /**
         * 容器根
         */
        public JSONObject source;

        static {
            ComponentRegistry.register(728220905);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * These are constant variables, so their values can already be used when decodePayload runs
     * inside the superclass constructor, before ordinary field initializers.
     */
    private final String K_TYPE = "sourceType";
    private final String K_SOURCE = "source";
    private final String V_JSON = "json";

    /**
     * Set by init, which runs from the ComponentModel constructor. Giving this field an
     * initializer would overwrite the decoded value once that constructor returns.
     */
    public BaseFragmentPayload fragmentPayload;

    public BaseFragmentModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }

    @Override
    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        super.init(origin, type);
        fragmentPayload = decodePayload(BaseFragmentPayload.class);
    }

    @Override
    public <T> T decodePayload(Class<T> tClass) {
        // Entries are rewritten in place, so the payload object shared with the origin component
        // holds the resolved values afterwards.
        for (Map.Entry<String, Object> map : payload.entrySet()) {
            //weapp当容器类型为json,不解析source
            if(componentType == ComponentType.WEAPP && TextUtils.equals(payload.getString(K_TYPE), V_JSON) && TextUtils.equals(map.getKey(), K_SOURCE)){
                continue;
            }
            Object replacedValue = EngineIdUtils.resolveValue(rootPayload, map.getValue());
            map.setValue(replacedValue);
        }
        // fastjson maps the entries onto BaseFragmentPayload fields by name, and a skipped source
        // arrives as the raw JSONObject.
        return JSONObject.toJavaObject(payload, tClass);
    }
}
