/*
 * Base class for page component models, built from a fetched component and a root JSON shared by
 * the whole component tree. The constructor stores the root first and then calls the overridable
 * init, so subclass overrides can decode their payload with the root already set. decodePayload
 * resolves each payload value against that root and then maps the payload onto a class.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;
import com.taobao.android.shop.utils.EngineIdUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import tb.ComponentRegistry;

public abstract class ComponentModel implements Serializable {
    private static final String TAG = "Model";

    /**
     * 组件类型
     */
    public ComponentType componentType;

    /**
     * 组件操作
     */
    public ArrayList<String> actionIdList;

    /**
     * 组件动画
     */
    public ArrayList<String> effectIdList;

    /**
     * 组件实际数据
     */
    public JSONObject payload;

    /**
     * ComponentsTree共享的同一个 root
     */
    public JSONObject rootPayload;

    /**
     * 子组件
     */
    public ArrayList<ComponentModel> childComponentList = new ArrayList<>();

    static {
        ComponentRegistry.register(508696820);
        ComponentRegistry.register(1028243835);
    }


    public ComponentModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        // Must come before init, because subclass overrides of init call decodePayload, which
        // reads rootPayload.
        this.rootPayload = root;
        // Calling an overridable method here means a subclass's init runs before that subclass's
        // own field initializers. Fields that init sets must therefore have no initializers.
        init(origin, type);
    }

    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        if (origin == null) {
            throw new IllegalArgumentException("origin == null");
        }


        // An explicit type wins, and only a null type falls back to the type named by the fetched
        // component.
        componentType = type != null ? type : ComponentType.getComponentType(origin.type);

        // These references are shared with origin, not copied, so later changes on either side are
        // seen by both.
        actionIdList = origin.actions;
        effectIdList = origin.effects;
        payload = origin.payload;

    }

    public <T> T decodePayload(Class<T> tClass){
        // A component without a payload decodes to null, which leaves the subclass's payload field
        // null.
        if(payload == null ) return null;
        for (Map.Entry<String, Object> map : payload.entrySet()) {
            Object replacedValue = EngineIdUtils.resolveValue(rootPayload, map.getValue());
            map.setValue(replacedValue);
        }
        return  JSONObject.toJavaObject(payload, tClass);
    }


}
