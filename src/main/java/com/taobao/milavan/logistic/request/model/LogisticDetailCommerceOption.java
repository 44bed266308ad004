/*
 * Wraps one Option, the signing longitude and latitude, as an MTOP data object.
 */
package com.taobao.milavan.logistic.request.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticDetailCommerceOption implements IMTOPDataObject {
    public Option option;

    public LogisticDetailCommerceOption(Option o) {
        this.option = o;
    }
}
