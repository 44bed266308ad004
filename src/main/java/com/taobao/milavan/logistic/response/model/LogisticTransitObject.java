package com.taobao.milavan.logistic.response.model;

/**
 * One step of a parcel's transit: what happened and when.
 */
public class LogisticTransitObject {
    public String message;
    public String time;
}
