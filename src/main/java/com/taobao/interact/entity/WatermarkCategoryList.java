/*
 * Wraps a list of watermark category entries in an items field with a getter and setter. The list
 * is null until set, and the setter stores the reference it is given.
 */
package com.taobao.interact.entity;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

public class WatermarkCategoryList implements IMTOPDataObject {
    private List<WatermarkCategoryInfo> items;

    static {
        ModuleInitializer.register(499484378);
        ModuleInitializer.register(-350052935);
    }

    public List<WatermarkCategoryInfo> getItems() {
        return items;
    }

    public void setItems(List<WatermarkCategoryInfo> items) {
        this.items = items;
    }
}
