package com.taobao.search.mmd.datasource.bean;

/** A recommendation tip in the result list. */
public class RecommendTipBean {
}
