/*
 * Stand-in for the Ultron SDK's data context: parses an Ultron page answer ("data": each
 * component by key; "hierarchy": the root and each block's children; "linkage": the keys whose
 * change is sent to the server in "input") into the shown components, the leaves of the hierarchy
 * in depth-first order (one component object a key, which events that name the key share), and writes the page back for a submit or adjust request.
 */
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.IDMContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DMContext implements IDMContext {
    private JSONObject mData = new JSONObject();
    private JSONObject mHierarchy = new JSONObject();
    private JSONObject mLinkage = new JSONObject();
    private List<IDMComponent> mComponents = new ArrayList<>();
    private Map<String, IDMComponent> mByKey = new HashMap<>();

    /** Reads one answer's page; the components of an earlier answer are replaced. */
    public void parse(JSONObject page) {
        mData = page.getJSONObject("data");
        mHierarchy = page.getJSONObject("hierarchy") != null ? page.getJSONObject("hierarchy") : new JSONObject();
        mLinkage = page.getJSONObject("linkage") != null ? page.getJSONObject("linkage") : new JSONObject();
        mByKey = new HashMap<>();
        List<IDMComponent> components = new ArrayList<>();
        JSONObject structure = mHierarchy.getJSONObject("structure");
        String root = mHierarchy.getString("root");
        if (structure != null && root != null) {
            addLeaves(root, structure, components);
        }
        mComponents = components;
    }

    private void addLeaves(String key, JSONObject structure, List<IDMComponent> out) {
        JSONArray children = structure.getJSONArray(key);
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                addLeaves(children.getString(i), structure, out);
            }
            return;
        }
        IDMComponent component = getComponentByKey(key);
        if (component != null) {
            out.add(component);
        }
    }

    /** The page's component of that key (shown or not), or null when the data has none. */
    public IDMComponent getComponentByKey(String key) {
        IDMComponent component = mByKey.get(key);
        JSONObject json = mData == null ? null : mData.getJSONObject(key);
        if (component == null && json != null) {
            JSONArray input = mLinkage.getJSONArray("input");
            component = new DMComponent(key, json, input != null && input.contains(key), this);
            mByKey.put(key, component);
        }
        return component;
    }

    /** The page as it is now, for the server: data (with the user's changes), hierarchy, linkage. */
    public String toSubmitJson() {
        JSONObject params = new JSONObject();
        params.put("data", mData);
        params.put("hierarchy", mHierarchy);
        params.put("linkage", mLinkage);
        return params.toJSONString();
    }

    @Override
    public List<IDMComponent> getComponents() {
        return mComponents;
    }

    @Override
    public void setComponents(List<IDMComponent> components) {
        mComponents = components;
    }
}
