package com.taobao.android.searchbaseframe.datasource.impl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a result page: "h5" tabs show their url, others a native list searched with param.
 */
public class TabBean {
    public String type;
    public String param;
    public String bizName;
    public String showText;
    public String showType;
    public String url;
    public boolean isSelected;

    /** The tabs of an answer that names none: one native tab of all results, selected. */
    public static List<TabBean> createDefaultTabs() {
        TabBean all = new TabBean();
        all.type = "native";
        all.param = "all";
        all.bizName = "all";
        all.isSelected = true;
        List<TabBean> tabs = new ArrayList<>();
        tabs.add(all);
        return tabs;
    }
}
