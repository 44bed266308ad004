/*
 * A suggestion item with an icon and a URL, which the view-holder factory maps to the market
 * layout.
 */
package com.taobao.search.searchdoor.suggest.data;

/**
 * 搜索市场item
 */

public class SearchMarketItem extends SearchSuggestItem {
    public String icon;

    public String url;
}
