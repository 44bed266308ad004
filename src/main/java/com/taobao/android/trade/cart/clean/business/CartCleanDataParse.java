/*
 * Turns a response JSON into a flat list of cart components. The JSON needs "data", which maps
 * keys to component objects, and "hierarchy", which holds a root key and a structure mapping each
 * key to its child keys. parseJsonData checks these top-level parts and starts resolve at the
 * root. resolve recurses through the structure in depth-first pre-order, calling generate to build
 * one component per key from its tag and linking each component to its parent. A node with an
 * unknown tag, missing data or a construction error is left out, but its children are still
 * visited.
 */
package com.taobao.android.trade.cart.clean.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.cart.clean.component.ActionsComponentExt;
import com.taobao.android.trade.cart.clean.component.BundleComponentExt;
import com.taobao.android.trade.cart.clean.component.GlobalComponentExt;
import com.taobao.android.trade.cart.clean.component.ItemComponentExt;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于数据转化
 *
 */
public class CartCleanDataParse {

    /**
     * 将JsonObject转为对应DataSource
     *
     * @param origin 原始Json数据
     * @param cartFrom 购物车来源
     */
    public static List<Component> parseJsonData(JSONObject origin, CartFrom cartFrom) {
        // Stays null, not empty, when origin, data, hierarchy or the root key is missing.
        List<Component> components = null;

        if (origin != null) {
            JSONObject fields = origin.getJSONObject("data");
            JSONObject hierarchy = origin.getJSONObject("hierarchy");

            if (fields != null && hierarchy != null) {
                /// Structure
                JSONObject structure = hierarchy.getJSONObject("structure");

                /// Root节点
                String rootComponentKey = hierarchy.getString("root");

                if (rootComponentKey != null) {
                    // The root component gets no parent.
                    components = resolve(fields, structure, rootComponentKey, null, cartFrom);
                }
            }
        }

        return components;
    }


    /**
     * Returns a node followed by all its descendants. For example, structure
     * {"r":["b"],"b":["i1","i2"]} with known tags gives [r, b, i1, i2]. A null structure gives
     * null.
     */
    private static List<Component> resolve(JSONObject fields, JSONObject structure, String componentKey, Component parent, CartFrom cartFrom) {
        List<Component> components;
        if (componentKey != null && structure != null) {
            components = new ArrayList<Component>();

            // Null when the key has no entry in data; generate then returns null and the node is
            // skipped.
            JSONObject result = fields.getJSONObject(componentKey);

            Component component = null;

            // A component whose constructor throws is dropped silently, so one bad node does not
            // stop the rest of the parse.
            try {
                component = generate(result, cartFrom);
            } catch (Exception e) {
            }

            // A skipped node is passed on as a null parent, so its children get no parent rather
            // than the nearest built ancestor.
            if (component != null) {
                component.setParent(parent);
                components.add(component);
            }

            JSONArray subKeys = structure.getJSONArray(componentKey);

            if (subKeys != null) {

                for (Object subObject: subKeys) {
                    if (subObject != null) {
                        // Entries must be strings; any other type throws ClassCastException, which
                        // is not caught here.
                        String subKey = (String) subObject;
                        List<Component> subComponents = resolve(fields, structure, subKey, component, cartFrom);
                        if (subComponents != null) {
                            components.addAll(subComponents);
                        }
                    }
                }
            }
        } else {
            components = null;
        }

        return components;
    }

    /**
     * Only the tags global, bundlev2, itemv2 and actions give a component; a missing or other tag
     * returns null.
     */
    private static Component generate(JSONObject data, CartFrom cartFrom) {
        Component component = null;

        if (data != null) {
            String tag = data.getString("tag");

            if (tag != null) {
                if ("global".equals(tag)) {
                    component = new GlobalComponentExt(data, cartFrom);
                } else if ("bundlev2".equals(tag)) {
                    component = new BundleComponentExt(data, cartFrom);
                } else if ("itemv2".equals(tag)) {
                    component = new ItemComponentExt(data, cartFrom);
                } else if ("actions".equals(tag)) {
                    component = new ActionsComponentExt(data, cartFrom);
                }
            }
        }

        return component;
    }
}
