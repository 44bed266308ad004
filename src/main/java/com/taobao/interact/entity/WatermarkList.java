/*
 * Wraps a list of watermarks in an items field with a getter and setter. The list is null until
 * set, and the setter stores the given reference as is.
 */
package com.taobao.interact.entity;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

public class WatermarkList implements IMTOPDataObject {
    private List<WaterMark> items;

    static {
        ModuleInitializer.register(1728119484);
        ModuleInitializer.register(-350052935);
    }

    public List<WaterMark> getItems() {
        return items;
    }

    public void setItems(List<WaterMark> items) {
        this.items = items;
    }
}
