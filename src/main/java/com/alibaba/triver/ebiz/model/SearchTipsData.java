/*
 * Serializable record for one input-tip search hit, holding id, name, district, adcode, location
 * and address as strings that all start as null.
 */
package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

import tb.ComponentRegistry;

public class SearchTipsData implements Serializable {
    public String id = null;
    public String name = null;
    public String district = null;
    public String adcode = null;
    public String location = null;
    public String address = null;

    static {
        ComponentRegistry.register(1067944283);
        ComponentRegistry.register(1028243835);
    }
}
