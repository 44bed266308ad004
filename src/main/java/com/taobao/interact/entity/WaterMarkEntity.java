/*
 * Holds the two lists in a watermark payload: a category list and a watermark list. Each has a
 * plain getter and setter, and each stays null until set. The class implements the mtop
 * data-object interface, as do both list types it holds.
 */
package com.taobao.interact.entity;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

public class WaterMarkEntity implements IMTOPDataObject {
    private WatermarkCategoryList waterMarkCategoryList;
    private WatermarkList waterMarkList;

    static {
        ModuleInitializer.register(368181921);
        ModuleInitializer.register(-350052935);
    }

    public WatermarkCategoryList getWaterMarkCategoryList() {
        return waterMarkCategoryList;
    }

    public void setWaterMarkCategoryList(WatermarkCategoryList waterMarkCategoryList) {
        this.waterMarkCategoryList = waterMarkCategoryList;
    }

    public WatermarkList getWaterMarkList() {
        return waterMarkList;
    }

    public void setWaterMarkList(WatermarkList waterMarkList) {
        this.waterMarkList = waterMarkList;
    }
}
