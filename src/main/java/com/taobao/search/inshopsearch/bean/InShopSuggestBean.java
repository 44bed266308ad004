/*
 * Plain data holder for one suggestion: a keyword, defaulting to empty, and a count string.
 */
package com.taobao.search.inshopsearch.bean;

public class InShopSuggestBean {
    public String keyWord = "";
    public String count;
}
