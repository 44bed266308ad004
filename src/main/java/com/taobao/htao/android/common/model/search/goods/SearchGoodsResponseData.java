/*
 * Carries the body of a goods search reply: the matched items, a navigation block of category
 * entries, a total page count as text, and status values. getResult and isResult both return the
 * same result field, while searchResultStatus has only an is-style getter. These fields are
 * Boolean rather than boolean, so they can be null, and a plain if on them throws when they are.
 */
package com.taobao.htao.android.common.model.search.goods;

import java.util.List;

public class SearchGoodsResponseData {
    private String catmap;
    private String defaultViewType;
    private String ppath;
    private Boolean result;
    /**
     * totalPage is text, so comparing it with a numeric page needs parsing, and a null or
     * non-numeric value has to be handled at that point.
     */
    private String totalPage;
    private List<SearchGoodsItem> listItem;
    private SearchGoodsNavItem nav;
    private String additionalData;
    private Boolean  searchResultStatus;
    public String getCatmap() {
        return catmap;
    }
    public void setCatmap(String catmap) {
        this.catmap = catmap;
    }
    public String getDefaultViewType() {
        return defaultViewType;
    }
    public void setDefaultViewType(String defaultViewType) {
        this.defaultViewType = defaultViewType;
    }
    public String getPpath() {
        return ppath;
    }
    public void setPpath(String ppath) {
        this.ppath = ppath;
    }
    public Boolean getResult() {
        return result;
    }
    public void setResult(Boolean result) {
        this.result = result;
    }
    public String getTotalPage() {
        return totalPage;
    }
    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }
    public List<SearchGoodsItem> getListItem() {
        return listItem;
    }
    public void setListItem(List<SearchGoodsItem> listItem) {
        this.listItem = listItem;
    }
    public SearchGoodsNavItem getNav() { return nav; }
    public void setNav(SearchGoodsNavItem nav) { this.nav = nav; }
    public String getAdditionalData() { return additionalData; }
    public void   setAdditionalData(String additionalData) { this.additionalData = additionalData; }

    /**
     * Returns the same field as getResult.
     */
    public Boolean isResult() {
        return result;
    }
    public Boolean isSearchResultStatus() {
        return searchResultStatus;
    }

    public void setSearchResultStatus(Boolean searchResultStatus) {
        this.searchResultStatus = searchResultStatus;
    }
}
