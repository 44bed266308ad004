package com.taobao.cainiao.logistic.response.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A package's shared code, as the gateway answers it.
 */
public class SharedSessionData implements IMTOPDataObject {
    public String sharedCode;
}
