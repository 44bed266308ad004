/*
 * Holds the parameter key under which the sort order is sent.
 */
package com.taobao.htao.android.bundle.search.constant;

public class SearchField {
    /** 1-sort字段-表示排序方式**/
    public static final String SORT_BY = "sort";
}
