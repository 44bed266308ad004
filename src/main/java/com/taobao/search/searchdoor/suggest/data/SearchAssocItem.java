/*
 * A SearchSuggestItem subclass that the view-holder factory maps to the suggestion-row layout.
 */
package com.taobao.search.searchdoor.suggest.data;

public class SearchAssocItem extends SearchSuggestItem {

    public String type;

    public String jumpUrl;

    public boolean isHighLighted;

    public SearchMagicData magic;
}
