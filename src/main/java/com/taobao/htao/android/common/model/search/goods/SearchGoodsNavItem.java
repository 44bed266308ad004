/*
 * Groups one navigation block's category entries under a numeric navType. navType is an Integer,
 * so it is null when unset, and unboxing it then throws. The setter keeps the list reference it is
 * given, so changes made through either reference show in both.
 */
package com.taobao.htao.android.common.model.search.goods;

import java.util.List;

public class SearchGoodsNavItem {
    private Integer navType;
    private List<SearchGoodsNavCatItem> navCatList;

    public Integer getNavType() {
        return navType;
    }

    public void setNavType(Integer navType) {
        this.navType = navType;
    }

    public List<SearchGoodsNavCatItem> getNavCatList() {
        return navCatList;
    }

    public void setNavCatList(List<SearchGoodsNavCatItem> navCatList) {
        this.navCatList = navCatList;
    }
}
