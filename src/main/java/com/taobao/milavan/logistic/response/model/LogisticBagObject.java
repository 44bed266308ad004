package com.taobao.milavan.logistic.response.model;

import java.util.ArrayList;

/**
 * A parcel of an order with its transit steps.
 */
public class LogisticBagObject {
    public ArrayList<LogisticTransitObject> transitList;
}
