package com.taobao.milavan.logistic.response.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The business line of a package, as its tracking reports it.
 */
public class BizParam implements Serializable, IMTOPDataObject {
    public String bizType;
    public String secondaryBizType;
}
