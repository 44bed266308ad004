/*
 * Builds the page's component model tree from a fetch result. The hierarchy names a root key and
 * maps each key to its child keys, while the components map holds the data for each key. parse
 * checks that these exist, then createTreeStructure walks the keys depth first and makes a model
 * for each one through ModelFactory.
 */
package com.taobao.android.shop.features.homepage.protocol;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import java.util.ArrayList;
import java.util.Map;

public class ModelParse {

    public static ComponentModel parse(ShopFetchResult data) {

        ComponentModel model = null;

        if (data != null && data.components != null && data.hierarchy != null) {
            ShopFetchResult.Hierarchy hierarchy = data.hierarchy;
            String rootKey = hierarchy.root;
            Map<Object, ArrayList<String>> structure = hierarchy.structure;
            // An empty root key or a missing structure yields null rather than a partial tree.
            if (structure != null && !TextUtils.isEmpty(rootKey)) {
                model = createTreeStructure(rootKey, data, null);
            }
        }

        return model;
    }

    /**
     * Recurses into every child key in list order, so child models keep the structure's order.
     */
    private static ComponentModel createTreeStructure(String componentKey,
                                                      @NonNull ShopFetchResult context,
                                                      JSONObject rootPayload) {

        ComponentModel current;

        if (TextUtils.isEmpty(componentKey)) {
            current = null;
        } else {
            Map<Object, ShopFetchResult.Component> components = context.components;
            Map<Object, ArrayList<String>> structure = context.hierarchy.structure;
            ShopFetchResult.Component componentData = components.get(componentKey);
            // the root component's payload is shared by the whole tree
            if (rootPayload == null) {
                rootPayload = componentData.payload;
            }
            current = ModelFactory.make(componentData, rootPayload);
            // A node with no model has its children skipped. A child key that is empty or yields
            // no model is still added, as a null entry in its parent's list. For structure
            // {"root": ["a", "b"]}, root gets a's whole subtree and then b's.
            ArrayList<String> childrenId = structure.get(componentKey);
            if (current != null && childrenId != null && !childrenId.isEmpty()) {
                for (String subComponentKey : childrenId) {
                    current.childComponentList.add(createTreeStructure(subComponentKey, context, rootPayload));
                }
            }
        }

        return current;
    }
}
