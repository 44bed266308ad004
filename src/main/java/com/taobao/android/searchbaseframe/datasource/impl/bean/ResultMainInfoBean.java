package com.taobao.android.searchbaseframe.datasource.impl.bean;

/**
 * The main facts of an answer: the searched keyword, the request's id (rn), the test bucket and the
 * page.
 */
public class ResultMainInfoBean {
    public String keyword;
    public String rn;
    public String abtest;
    public int page;
    public int totalResult;
}
