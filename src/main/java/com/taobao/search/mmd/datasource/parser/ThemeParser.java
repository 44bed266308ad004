/*
 * Copies the tab colours from a response's "theme" then "tabs" objects into a theme bean.
 */
package com.taobao.search.mmd.datasource.parser;

import android.support.annotation.Nullable;

import com.taobao.search.mmd.datasource.bean.ThemeBean;

import org.json.JSONObject;

public class ThemeParser {
    @Nullable
    public static ThemeBean parseBean(JSONObject dataObject){
        if(dataObject == null){
            return null;
        }

        JSONObject themeObject = dataObject.optJSONObject("theme");
        // No "theme" object gives null, but a "theme" without "tabs" gives a bean with unset
        // colours, so null means only that the theme is absent.
        if(themeObject == null){
            return null;
        }

        ThemeBean bean = new ThemeBean();
        JSONObject tabsTheme = themeObject.optJSONObject("tabs");
        if(tabsTheme == null){
            return bean;
        }

        bean.tabBackgroundColor = tabsTheme.optString("background");
        bean.tabTextColor = tabsTheme.optString("textColor");
        bean.tabSelectedColor = tabsTheme.optString("selectedColor");

        return bean;
    }
}
