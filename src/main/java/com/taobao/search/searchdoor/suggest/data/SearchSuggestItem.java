/*
 * Serializable base for suggestion rows; the view-holder factory picks a layout from its concrete
 * subclass.
 */
package com.taobao.search.searchdoor.suggest.data;

import java.io.Serializable;

public class SearchSuggestItem implements Serializable{
    public String keyword;

    public String suggestRn;

    public String allSuggestKeywords;
}
