package com.taobao.htao.android.bundle.search.model;

/**
 * One category of the search goods category filter: its catmap id, its name and whether it is
 * the chosen one.
 */
public class CategoryItem {
    public String id;
    public String name;
    public boolean isSelected;

    public CategoryItem(String id, String name, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }
}
