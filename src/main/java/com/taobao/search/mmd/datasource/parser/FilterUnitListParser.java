/*
 * Turns the answer's array of filter units into beans, in the answer's order. parseBeans walks the
 * array and hands each object to parseBean, which picks a bean class by the unit's "type" and
 * fills that type's own lists. parseBeans then sets the title and trace that every kept unit
 * shares. A null array, an entry that is not an object, or an unknown type adds nothing, so the
 * result is a list that may be empty but is never null.
 */
package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.mmd.datasource.bean.CommonFilterBean;
import com.taobao.search.mmd.datasource.bean.FilterCommonTagBean;
import com.taobao.search.mmd.datasource.bean.FilterPropCatItemBean;
import com.taobao.search.mmd.datasource.bean.FilterReviewBean;
import com.taobao.search.mmd.datasource.bean.LocationFilterBean;
import com.taobao.search.mmd.datasource.bean.PriceFilterBean;
import com.taobao.search.mmd.datasource.bean.PriceRangeItemBean;
import com.taobao.search.mmd.datasource.bean.PropCatFilterBean;
import com.taobao.search.mmd.datasource.bean.SearchFilterBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answer's filter units, each by its "type" with its "title" and "trace":
 * "propCat" ("pid", "expandLineCount", "extParamKey", "extParamValue", "items" of "showText",
 * "paramKey", "paramValue", "defaultSelected"), "price" ("ranges" of "min", "max",
 * "userSelectInfo"), "common" ("singleMode", "tags" of "text", "paramKey", "paramValue"),
 * "location" and "review". A unit of another type is left out.
 */
public class FilterUnitListParser {

    public static List<SearchFilterBaseBean> parseBeans(JSONArray array) {
        List<SearchFilterBaseBean> beans = new ArrayList<>();
        // The null check sits in the loop condition, so a missing array yields an empty list
        // instead of an exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            SearchFilterBaseBean bean = object == null ? null : parseBean(object);
            // Title and trace are set here, after parseBean, so each type's branch needs only its
            // own fields. A unit of a type parseBean doesn't know comes back null and is dropped
            // before they are read.
            if (bean != null) {
                bean.title = object.optString("title");
                bean.trace = object.optString("trace");
                beans.add(bean);
            }
        }
        return beans;
    }

    private static SearchFilterBaseBean parseBean(JSONObject object) {
        String type = object.optString("type");
        if ("propCat".equals(type)) {
            PropCatFilterBean bean = new PropCatFilterBean();
            bean.pid = object.optString("pid");
            // A missing expandLineCount reads as 0.
            bean.expandLineCount = object.optInt("expandLineCount");
            bean.extParamKey = object.optString("extParamKey");
            bean.extParamValue = object.optString("extParamValue");
            // Items keep the answer's order, and duplicates are not merged here. isSelected is
            // never read from the answer, so every item starts unselected.
            bean.propCatItemList = new ArrayList<>();
            JSONArray items = object.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // An entry that is not an object is skipped, so the list can be shorter than the
                // answer's array.
                if (item != null) {
                    FilterPropCatItemBean itemBean = new FilterPropCatItemBean();
                    itemBean.itemShowText = item.optString("showText");
                    itemBean.itemParamKey = item.optString("paramKey");
                    itemBean.itemParamValue = item.optString("paramValue");
                    itemBean.defaultSelected = item.optBoolean("defaultSelected");
                    bean.propCatItemList.add(itemBean);
                }
            }
            return bean;
        } else if ("price".equals(type)) {
            PriceFilterBean bean = new PriceFilterBean();
            bean.priceRangeList = new ArrayList<>();
            JSONArray ranges = object.optJSONArray("ranges");
            for (int i = 0; ranges != null && i < ranges.length(); i++) {
                JSONObject range = ranges.optJSONObject(i);
                if (range != null) {
                    PriceRangeItemBean rangeBean = new PriceRangeItemBean();
                    // With a null fallback, a missing bound stays null rather than the empty
                    // string the other fields get. For example, a range with only "min" has a null
                    // maxPrice.
                    rangeBean.minPrice = range.optString("min", null);
                    rangeBean.maxPrice = range.optString("max", null);
                    rangeBean.userSelectInfo = range.optString("userSelectInfo");
                    bean.priceRangeList.add(rangeBean);
                }
            }
            return bean;
        } else if ("common".equals(type)) {
            CommonFilterBean bean = new CommonFilterBean();
            // A missing singleMode reads as false, so the unit lets several tags be chosen at
            // once.
            bean.isSingleMode = object.optBoolean("singleMode");
            bean.filterTagList = new ArrayList<>();
            JSONArray tags = object.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                if (tag != null) {
                    FilterCommonTagBean tagBean = new FilterCommonTagBean();
                    tagBean.tagText = tag.optString("text");
                    tagBean.filterParamKey = tag.optString("paramKey");
                    tagBean.filterParamValue = tag.optString("paramValue");
                    bean.filterTagList.add(tagBean);
                }
            }
            return bean;
        } else if ("location".equals(type)) {
            // Location and review units carry only the title and trace that parseBeans adds to
            // them.
            return new LocationFilterBean();
        } else if ("review".equals(type)) {
            return new FilterReviewBean();
        }
        // Any other type, including a missing one (read as the empty string), gives null, which
        // parseBeans leaves out.
        return null;
    }
}
