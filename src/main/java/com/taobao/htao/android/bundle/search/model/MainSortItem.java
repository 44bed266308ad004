/*
 * Plain holder for one sort option's text, key, value and utVal. The constructor replaces the
 * empty-string defaults, with null if null is passed.
 */
package com.taobao.htao.android.bundle.search.model;

public class MainSortItem {
    public String text = "";
    public String key = "";
    public String value = "";
    public String utVal = "";

    public MainSortItem(String text, String key, String value,String utVal) {
        this.text = text;
        this.key = key;
        this.value = value;
        this.utVal = utVal;
    }
}
