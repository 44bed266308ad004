/*
 * Carries a list of parameter magic items on top of the inherited magic-search data.
 */
package com.taobao.search.searchdoor.suggest.data;

import java.util.ArrayList;
import java.util.List;

public class SearchParamsMagicData extends SearchMagicData {
    public List<SearchParamsMagicItem> paramsMagicItems = new ArrayList<>();
}
