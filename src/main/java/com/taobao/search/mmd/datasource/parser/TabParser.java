/*
 * Turns the "tabs" array of a response object into a list of tab beans, one per JSON object entry,
 * and builds a one-tab fallback list on request. parseBean only unwraps the array. parseTabs walks
 * it and asks createTabBean to pick the bean subtype from the entry's "show" block. It then fills
 * the shared fields onto whichever subtype came back.
 */
package com.taobao.search.mmd.datasource.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.search.mmd.datasource.bean.DefaultTabBean;
import com.taobao.search.mmd.datasource.bean.ImageTabBean;
import com.taobao.search.mmd.datasource.bean.TabBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabParser {

    /**
     * Returns null both for a null object and for one without a "tabs" array.
     */
    @Nullable
    public static ArrayList<TabBean> parseBean(JSONObject dataObject) {

        return dataObject == null ? null : parseTabs(dataObject.optJSONArray("tabs"));
    }

    @Nullable
    public static ArrayList<TabBean> parseTabs(JSONArray tabArray) {

        ArrayList<TabBean> tabs;
        // A missing array gives null. An array with no object entries gives an empty list, because
        // non-object entries are skipped with continue, so list positions need not match array
        // positions.
        if (tabArray == null) {
            tabs = null;
        } else {
            tabs = new ArrayList<>();
            for (int i = 0; i < tabArray.length(); i++) {
                JSONObject tabObject = tabArray.optJSONObject(i);
                if (tabObject == null) {
                    continue;
                }
                JSONObject showObject = tabObject.optJSONObject("show");
                TabBean tab = createTabBean(showObject, tabObject.optBoolean("selected"));

                if (showObject != null) {
                    tab.showText = showObject.optString("text");
                }
                tab.bizName = tabObject.optString("bizName");
                tab.isSelected = tabObject.optBoolean("selected");
                tab.condition = tabObject.optString("condition");
                tab.abTest = tabObject.optString("abTest");
                JSONObject actionObject = tabObject.optJSONObject("tabAction");
                // Without a "tabAction" object, type, param and url keep the values the bean was
                // constructed with.
                if (actionObject != null) {
                    tab.type = actionObject.optString("type");
                    tab.param = actionObject.optString("param");
                    tab.url = actionObject.optString("url");
                }
                tabs.add(tab);
            }
        }

        return tabs;
    }

    /**
     * Only a "show" block whose "type" equals "img" yields an ImageTabBean. A missing block, or
     * any other type including an empty one, yields a plain TabBean, which parseTabs then fills
     * the same way.
     */
    @NonNull
    private static TabBean createTabBean(JSONObject showObject, boolean isSelected) {

        TabBean bean;
        if (showObject == null) {
            bean = new TabBean();
        } else {

            String type = showObject.optString("type");
            if ("img".equals(type)) {
                bean = createImageTab(showObject);
            } else {
                bean = new TabBean();
            }
        }
        return bean;
    }

    /**
     * Without a nested "data" object the two image fields are left as constructed.
     */
    @NonNull
    private static ImageTabBean createImageTab(JSONObject showObject) {

        ImageTabBean imageTabBean = new ImageTabBean();
        // 图片状态
        JSONObject showDataObject = showObject.optJSONObject("data");
        if (showDataObject != null) {
            imageTabBean.normalImage = showDataObject.optString("img_normal");
            imageTabBean.activeImage = showDataObject.optString("img_active");
        }
        return imageTabBean;
    }

    /**
     * Each call builds a new one-element list holding a selected tab of the default subtype.
     */
    public static ArrayList<TabBean> createDefaultTabs() {

        ArrayList<TabBean> tabs = new ArrayList<>();
        TabBean defaultTab = new DefaultTabBean();
        defaultTab.bizName = "default";
        defaultTab.isSelected = true;
        defaultTab.showText = "默认";
        defaultTab.type = "native";
        tabs.add(defaultTab);
        return tabs;
    }
}
