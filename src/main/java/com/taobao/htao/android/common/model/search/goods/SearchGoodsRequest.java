/*
 * Holds the paging and filter values as plain fields with no checks; the getters return what the
 * setters stored.
 */
package com.taobao.htao.android.common.model.search.goods;

import java.util.List;

/**
 * One page of a goods search: the keyword, and the sort, category, price range and filters when
 * set (null leaves them out of the query).
 */
public class SearchGoodsRequest {
    /**
     * page and pageSize are primitives, so when never set both read as 0.
     */
    private int page;
    private int pageSize;
    private String keyword;
    private String sort;
    private String catmap;
    /**
     * Prices are kept as text, so nothing here checks that they are numbers or that startPrice is
     * at most endPrice.
     */
    private String startPrice;
    private String endPrice;
    /**
     * The list is stored as given, so later changes to the caller's list show up in this request.
     */
    private List<String> filterList;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getCatmap() {
        return catmap;
    }

    public void setCatmap(String catmap) {
        this.catmap = catmap;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(String endPrice) {
        this.endPrice = endPrice;
    }

    public List<String> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<String> filterList) {
        this.filterList = filterList;
    }
}
