package com.taobao.htao.android.common.model.search.suggest;

/**
 * A keyword suggestion query: the typed text q, and the suggest area and code when set.
 */
public class SearchSuggestRequest {
    private String area;
    private String code;
    private String q;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }
}
