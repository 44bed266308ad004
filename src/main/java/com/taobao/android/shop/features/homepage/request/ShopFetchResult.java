/*
 * Describes the decoded body of the shop fetch response: a map of components, a hierarchy relating
 * them, and raw actions and effects objects. The nested classes give the shape of one component,
 * the hierarchy, one action with its tracking data, and one effect.
 */
package com.taobao.android.shop.features.homepage.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tb.ComponentRegistry;

public class ShopFetchResult implements Serializable {
    /*
 * 整个返回结果
 */
    public Map<Object, Component> components;
    /**
     * Excluded from fastjson in both directions, so it is never filled from the response and never
     * written out. rootPayload below is treated the same way.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<ComponentModel> componentModelList;
    public Hierarchy hierarchy;

    /**
     * Kept as a raw JSONObject. The Action class gives the shape of an entry but is not bound to
     * this field.
     */
    public JSONObject actions;

    public JSONObject effects;

    @JSONField(serialize = false, deserialize = false)
    public JSONObject rootPayload;

    static {
        ComponentRegistry.register(-1723549396);
        ComponentRegistry.register(1028243835);
    }

    //components 节点
    public static class Component implements Serializable {
        public String type;
        public JSONObject payload;

        /**
         * Per-component lists of strings, unlike the top-level actions and effects, which are
         * JSONObjects.
         */
        public ArrayList<String> actions;

        public ArrayList<String> effects;

        static {
            ComponentRegistry.register(789927781);
            ComponentRegistry.register(1028243835);
        }
    }

    //hierarchy 节点
    public static class Hierarchy implements Serializable {
        public String root;
        /**
         * Maps each key to a list of strings; root is a separate plain string.
         */
        public Map<Object, ArrayList<String>> structure;

        static {
            ComponentRegistry.register(10013853);
            ComponentRegistry.register(1028243835);
        }
    }

    //actions节点结构
    public static class Action implements Serializable {
        public String code;
        public String type;
        public JSONObject params;
        public ActionUserTrack userTrack;
        public String event;

        static {
            ComponentRegistry.register(-1420714802);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class ActionUserTrack implements Serializable {
        public String page;
        public String controlName;
        public JSONObject args;

        static {
            ComponentRegistry.register(1592379154);
            ComponentRegistry.register(1028243835);
        }
    }

    //effects节点结构
    public static class Effect implements Serializable {
        public String type;
        public JSONObject params;

        static {
            ComponentRegistry.register(-1303848919);
            ComponentRegistry.register(1028243835);
        }
    }
}
