package com.taobao.htao.android.common.model.search.suggest;

import java.util.List;

/**
 * The extras of one suggested or history keyword: of type "tag", data holds tag words shown
 * beside it.
 */
public class SearchMagicItem {
    private String type;
    private List<String> data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
