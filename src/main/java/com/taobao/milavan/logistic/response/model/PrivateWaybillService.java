package com.taobao.milavan.logistic.response.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The privacy waybill of a package (the receiver's phone and address hidden on the label): its
 * icon and the page that explains it.
 */
public class PrivateWaybillService implements Serializable, IMTOPDataObject {
    public String privateWaybillIcon;
    public String privateWaybillUrl;
}
