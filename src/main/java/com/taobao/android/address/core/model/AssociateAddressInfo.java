package com.taobao.android.address.core.model;

import java.io.Serializable;

/**
 * An address suggested for the typed detail text: the matched prefix, the rest of the detail,
 * and the division it lies in.
 */
public class AssociateAddressInfo implements Serializable {
    public String prefix;
    public String detail;
    public String divisionCode;
}
