package com.taobao.search.mmd.datasource.bean;

/** The result page's review entry. */
public class ReviewBean {
}
