/*
 * Holds an order's parcels as the gateway returns them, one LogisticBagObject per parcel.
 */
package com.taobao.milavan.logistic.response.model;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The parcels of an order.
 */
public class GetLogisticByOrderData implements IMTOPDataObject {
    public ArrayList<LogisticBagObject> orderList;
}
