/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.taobao.search.searchdoor.tab.data;

public class SearchTypeBean {
}
