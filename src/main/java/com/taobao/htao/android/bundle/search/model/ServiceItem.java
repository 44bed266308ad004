/*
 * One service filter option. The presenter reads only value, for every entry in the list, whatever
 * isSelected holds.
 */
package com.taobao.htao.android.bundle.search.model;

public class ServiceItem {
    public String text;
    public String key;
    public String value;
    public boolean isSelected;

    public ServiceItem(String text, String key, String value, boolean isSelected) {
        this.text = text;
        this.key = key;
        this.value = value;
        this.isSelected = isSelected;
    }
}
