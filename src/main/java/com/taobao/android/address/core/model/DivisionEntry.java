package com.taobao.android.address.core.model;

import java.io.Serializable;

/**
 * One division (province, city, county or street) of the area picker, as the division service
 * lists it.
 */
public class DivisionEntry implements Serializable {
    public String divisionCode;
    public String divisionName;
    /** No lower level follows this one. */
    public boolean isLeaf;
}
