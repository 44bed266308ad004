package com.taobao.milavan.logistic.response.model;

/**
 * The latest logistics state of a trade as other modules show it: its time and status text.
 */
public class LogisticDetailForOtherBundleData {
    public String lastestUpdateTimeDesc;
    public String statusDesc;
}
