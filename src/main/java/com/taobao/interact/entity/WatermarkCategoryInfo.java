package com.taobao.interact.entity;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** A sticker category of the publish page: its id, its icon and whether it is new. */
public class WatermarkCategoryInfo implements IMTOPDataObject {
    private int id;
    private String icon;
    private boolean latest;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }
}
