/*
 * Serializable response body for address creation, carrying the new address id, the contact, the
 * administrative parts, the street, coordinates as lng/lat strings, a distance and an availability
 * flag, all strings defaulting to null.
 */
package com.alibaba.triver.ebiz.request;

import java.io.Serializable;

import tb.ComponentRegistry;

public class AddAddrRspData implements Serializable {
    public String addressId = null;
    public String fullName = null;
    public String mobile = null;
    public String address = null;
    public String cityCode = null;
    public String province = null;
    public String city = null;
    public String area = null;
    public String street = null;
    public String distance = null;
    public String lng = null;
    public String lat = null;
    public String available = null;

    static {
        ComponentRegistry.register(-1588559950);
        ComponentRegistry.register(1028243835);
    }
}
