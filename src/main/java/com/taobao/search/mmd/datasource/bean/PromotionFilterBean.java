package com.taobao.search.mmd.datasource.bean;

/** The promotion filter of the result page. */
public class PromotionFilterBean {
}
