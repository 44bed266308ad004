package com.taobao.search.mmd.datasource.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An item of a property or category unit: its text and the parameter value it sets; a
 * defaultSelected item is the related-category entry. Two items of two answers are the same item
 * when they set the same value.
 */
public class FilterPropCatItemBean implements Serializable {
    public String itemShowText;
    public String itemParamKey;
    public String itemParamValue;
    public boolean defaultSelected;
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FilterPropCatItemBean)) {
            return false;
        }
        FilterPropCatItemBean other = (FilterPropCatItemBean) o;
        return TextUtils.equals(itemParamKey, other.itemParamKey) && TextUtils.equals(itemParamValue, other.itemParamValue);
    }

    @Override
    public int hashCode() {
        return (itemParamKey + "=" + itemParamValue).hashCode();
    }
}
