/*
 * Plain data for one popup menu entry, read when item views are built.
 */
package com.cyrarex.feimagesearch.ui.menu;

public class MenuItem {
    public int itemId;
    public String title;
    public boolean isDismiss = true;
    /**
     * Used as a color resource id. Zero or less keeps the layout's own text color.
     */
    public int itemTextColor;

    public MenuItem(int itemId, String title) {
        super();
        this.itemId = itemId;
        this.title = title;
    }

}
