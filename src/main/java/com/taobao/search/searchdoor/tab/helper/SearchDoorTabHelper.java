/*
 * Builds the search-door tab list from a JSON array string read through SearchOrangeUtil and
 * parsed by TabParser. Every failure falls back to three built-in native tabs with the first one
 * selected, so callers always get a non-null list: an empty config, malformed JSON and a null
 * parse result all give the defaults.
 */
package com.taobao.search.searchdoor.tab.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.mmd.datasource.bean.TabBean;
import com.taobao.search.mmd.datasource.parser.TabParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchDoorTabHelper {

    @NonNull
    public static List<TabBean> getTabsFromConfig() {
          String tabsConfigStr = SearchOrangeUtil.getSearchDoorTabConfig();
          List<TabBean> tabBeans = null;

        if (TextUtils.isEmpty(tabsConfigStr)) {
            SearchLog.Loge("SearchDoorTabHelper", "tabs config is empty");
            tabBeans = SearchDoorTabHelper.generateDefaultTabs();
        } else {
            JSONArray tabsConfigJson = null;
            try {
                tabsConfigJson = new JSONArray(tabsConfigStr);
            } catch (JSONException e) {
                SearchLog.Loge("SearchDoorTabHelper", "create json-array error");
                return SearchDoorTabHelper.generateDefaultTabs();
            }

            tabBeans = TabParser.parseTabs(tabsConfigJson);
            // Only null triggers the fallback; an empty parsed list is returned as it is, and
            // bindWithTabs then hides the strip.
            if (tabBeans == null) {
                tabBeans = SearchDoorTabHelper.generateDefaultTabs();
            }
        }

        return tabBeans;
    }

    @NonNull
    private static List<TabBean> generateDefaultTabs() {
        List<TabBean> list = new ArrayList<>();
        // This first default's param is "all", the same value getCurrentTab falls back to.
        list.add(createDefaultTabs("all", "all", "全部", true));
        list.add(createDefaultTabs("newmall", "tmall", "天猫", false));
        list.add(createDefaultTabs("shop", "shop", "店铺", false));
        return list;
    }

    /**
     * Every default tab has type native; bizName can differ from param, as it does for the second
     * tab.
     */
    private static TabBean createDefaultTabs(String param, String bizName, String showText, boolean isSelected) {
        TabBean tabBean = new TabBean();
        tabBean.param = param;
        tabBean.bizName = bizName;
        tabBean.isSelected = isSelected;
        tabBean.showText = showText;
        tabBean.type = "native";

        return tabBean;
    }
}
