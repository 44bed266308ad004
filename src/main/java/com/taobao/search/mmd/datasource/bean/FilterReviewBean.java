package com.taobao.search.mmd.datasource.bean;

/** The review entry of the answer's filter units; the layer keeps it aside and shows no unit for it. */
public class FilterReviewBean extends SearchFilterBaseBean {
}
