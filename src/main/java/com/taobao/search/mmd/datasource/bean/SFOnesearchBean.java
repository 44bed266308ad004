package com.taobao.search.mmd.datasource.bean;

/**
 * The one-search box of a result page's answer, as the result pages name it: the search module's
 * one-search bean (its url, size, and the trace values for the next page).
 */
public class SFOnesearchBean extends OneSearchBean {
}
