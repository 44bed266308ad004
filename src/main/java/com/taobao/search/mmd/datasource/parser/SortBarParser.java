/*
 * Builds a SortBarBean from the sort bar JSON. parserSortMenu returns null unless sortList has at
 * least one entry. It then reads each entry with parseSort, which recurses into a drop list's
 * subList and into a toggle's asc and desc entries. The coupon filter button is read by
 * parseCouponFilter, whose sub items take the button's paramKey when they have none of their own.
 * Entries that cannot be read are dropped, not kept as nulls.
 */
package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.mmd.datasource.bean.CouponFilterBeanMMD;
import com.taobao.search.mmd.datasource.bean.SortBarBean;
import com.taobao.search.mmd.datasource.bean.SortBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the answer's sort bar: "sortList" (entries with "type", "showText", "value", "trace",
 * "selected", "disableListStyle", a drop list's "subList", a toggle's "asc" and "desc"),
 * "showStyle", "showFilter", "mainCategory" and the "couponFilter" button ("type", "showText",
 * "paramKey", "paramValue", "imageNormal", "imageActive", "trace", "selected", its "subList").
 */
public class SortBarParser {

    /** The sort bar, or null (no bar) for an answer without sort entries. */
    public static SortBarBean parserSortMenu(JSONObject object) {
        // A null object and a missing or empty sortList are treated alike, so object is known to
        // be non-null below.
        JSONArray sortList = object == null ? null : object.optJSONArray("sortList");
        if (sortList == null || sortList.length() == 0) {
            return null;
        }
        SortBarBean bean = new SortBarBean();
        for (int i = 0; i < sortList.length(); i++) {
            SortBean sort = parseSort(sortList.optJSONObject(i));
            if (sort != null) {
                bean.sortList.add(sort);
            }
        }
        // showStyle defaults to true when missing, while showFilter defaults to false.
        bean.isShowStyle = object.optBoolean("showStyle", true);
        bean.isShowFilter = object.optBoolean("showFilter");
        bean.mainCategory = object.optString("mainCategory");
        bean.couponFilterBean = parseCouponFilter(object.optJSONObject("couponFilter"));
        return bean;
    }

    /**
     * An entry without "type" reads as "normal". parseSort returns null for a missing object, or
     * for a toggle that lacks either direction, and the caller then skips the entry.
     */
    private static SortBean parseSort(JSONObject object) {
        if (object == null) {
            return null;
        }
        SortBean bean = new SortBean();
        bean.type = object.optString("type", "normal");
        bean.showText = object.optString("showText");
        bean.paramValue = object.optString("value");
        bean.trace = object.optString("trace");
        bean.selected = object.optBoolean("selected");
        bean.disableListStyle = object.optBoolean("disableListStyle");
        JSONArray subList = object.optJSONArray("subList");
        if (subList != null) {
            for (int i = 0; i < subList.length(); i++) {
                SortBean sub = parseSort(subList.optJSONObject(i));
                if (sub != null) {
                    bean.subList.add(sub);
                }
            }
        }
        // A toggle needs both its asc and its desc entries. If either is missing, or is itself a
        // toggle without both directions, the whole entry is dropped: {"type":"toggle","asc":{}}
        // gives null.
        if ("toggle".equals(bean.type)) {
            bean.ascSubBean = parseSort(object.optJSONObject("asc"));
            bean.descSubBean = parseSort(object.optJSONObject("desc"));
            if (bean.ascSubBean == null || bean.descSubBean == null) {
                return null;
            }
        }
        return bean;
    }

    private static CouponFilterBeanMMD parseCouponFilter(JSONObject object) {
        if (object == null) {
            return null;
        }
        CouponFilterBeanMMD bean = new CouponFilterBeanMMD();
        bean.type = object.optString("type", "normal");
        bean.showText = object.optString("showText");
        bean.paramKey = object.optString("paramKey");
        bean.paramValue = object.optString("paramValue");
        bean.imageNormal = object.optString("imageNormal");
        bean.imageActive = object.optString("imageActive");
        bean.trace = object.optString("trace");
        bean.selected = object.optBoolean("selected");
        JSONArray subList = object.optJSONArray("subList");
        if (subList != null) {
            for (int i = 0; i < subList.length(); i++) {
                JSONObject sub = subList.optJSONObject(i);
                if (sub == null) {
                    continue;
                }
                CouponFilterBeanMMD.CouponFilterItem item = new CouponFilterBeanMMD.CouponFilterItem();
                item.showText = sub.optString("showText");
                // A sub item without its own paramKey inherits the button's. For example, a button
                // with paramKey "k" and a sub item {"paramValue":"v"} gives k=v.
                item.paramKey = sub.optString("paramKey", bean.paramKey);
                item.paramValue = sub.optString("paramValue");
                item.trace = sub.optString("trace");
                item.selected = sub.optBoolean("selected");
                bean.subList.add(item);
            }
        }
        return bean;
    }
}
