package com.taobao.search.mmd.datasource.bean;

/** A tip about the search shown above the list. */
public class SearchTipBean {
}
