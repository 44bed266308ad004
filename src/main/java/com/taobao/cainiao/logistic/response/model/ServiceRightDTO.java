package com.taobao.cainiao.logistic.response.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A service right of a package as its mail number row shows it: the right's icon and the page
 * that the icon opens.
 */
public class ServiceRightDTO implements Serializable, IMTOPDataObject {
    public String iconUrl;
    public String serviceUrl;
}
