/*
 * Holds one selectable feed-type entry in settings: two int resource values, whether it is
 * selected, and a type string, set directly or through the four-argument constructor.
 */
package com.taobao.htao.android.mytaobao.setting.model;

import tb.ComponentRegistry;

public class FeedTypeItem {
    public int titleRes;
    public int viceRes;
    public boolean selected;
    public String type;

    static {
        ComponentRegistry.register(156452387);
    }

    public FeedTypeItem() {
    }

    public FeedTypeItem(int titleRes, int viceRes, boolean selected, String type) {
        this.titleRes = titleRes;
        this.viceRes = viceRes;
        this.selected = selected;
        this.type = type;
    }
}
