package com.taobao.search.searchdoor.searchbar.data;

/**
 * The search bar's hint as the search door loads it; its events carry it to the door's widgets.
 */
public class SearchBarHintBean {
}
