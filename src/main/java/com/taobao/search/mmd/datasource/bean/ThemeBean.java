package com.taobao.search.mmd.datasource.bean;

/**
 * The colours the answer gives the tabs.
 */
public class ThemeBean {
    public String tabBackgroundColor;
    public String tabTextColor;
    public String tabSelectedColor;
}
