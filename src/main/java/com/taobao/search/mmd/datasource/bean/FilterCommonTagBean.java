package com.taobao.search.mmd.datasource.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A tag of a common filter unit: its text and the parameter value it sets. Two tags of two answers
 * are the same tag when they set the same value.
 */
public class FilterCommonTagBean implements Serializable {
    public String tagText;
    public String filterParamKey;
    public String filterParamValue;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FilterCommonTagBean)) {
            return false;
        }
        FilterCommonTagBean other = (FilterCommonTagBean) o;
        return TextUtils.equals(filterParamKey, other.filterParamKey) && TextUtils.equals(filterParamValue, other.filterParamValue);
    }

    @Override
    public int hashCode() {
        return (filterParamKey + "=" + filterParamValue).hashCode();
    }
}
