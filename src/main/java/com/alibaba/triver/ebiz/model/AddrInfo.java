/*
 * Serializable holder for one delivery address: contact name and mobile, province, city, area,
 * town, detail line, postcode, address type, status and two division codes, all kept as plain
 * strings with no logic.
 */
package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

import tb.ComponentRegistry;

public class AddrInfo implements Serializable {
    public String deliverId;
    public String status;
    public String fullName;
    public String mobile;
    public String town;
    public String post;
    public String addressType;
    public String province;
    public String city;
    public String area;
    public String addressDetail;
    public String divisionCode;
    public String townDivisionCode;

    static {
        ComponentRegistry.register(-945249904);
        ComponentRegistry.register(1028243835);
    }
}
