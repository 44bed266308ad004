/*
 * Top-level menu entry holding child SubMenuItems.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

import java.util.ArrayList;

/**
 * 自助菜单最外层的一项，可带子菜单
 */
public class MenuItem extends SubMenuItem {
    /**
     * Starts empty; the getter returns this live list, not a copy.
     */
    private ArrayList<SubMenuItem> subMenuItems = new ArrayList<SubMenuItem>();

    public ArrayList<SubMenuItem> getSubMenuItems() {
        return subMenuItems;
    }

    public void setSubMenuItems(ArrayList<SubMenuItem> subMenuItems) {
        this.subMenuItems = subMenuItems;
    }
}
