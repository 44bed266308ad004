package com.taobao.milavan.logistic.response.model;

import com.taobao.cainiao.logistic.response.model.ServiceRightDTO;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The package's member rights service: the VIP online help entry's icon, text and link.
 */
public class ServiceRights extends ServiceRightDTO implements Serializable, IMTOPDataObject {
    public String onlineServiceIconUrl;
    public String onlineServiceText;
    public String onlineServiceUrl;
}
