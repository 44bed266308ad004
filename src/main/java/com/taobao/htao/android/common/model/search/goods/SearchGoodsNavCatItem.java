/*
 * Pairs a name with a catmap value for one category entry in search navigation; both are plain
 * strings with simple accessors.
 */
package com.taobao.htao.android.common.model.search.goods;

public class SearchGoodsNavCatItem {
    private String name;
    private String catmap;
    public String getCatmap() {
        return catmap;
    }
    public void setCatmap(String catmap) {
        this.catmap = catmap;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
