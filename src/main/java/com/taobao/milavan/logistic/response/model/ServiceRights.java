package com.taobao.milavan.logistic.response.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The package's member rights service: the VIP online help entry's icon, text and link.
 */
public class ServiceRights implements Serializable, IMTOPDataObject {
    public String onlineServiceIconUrl;
    public String onlineServiceText;
    public String onlineServiceUrl;
}
