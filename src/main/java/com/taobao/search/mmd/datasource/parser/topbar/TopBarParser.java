/*
 * Builds a TopBarBean from the top bar JSON. parseTopBar returns null unless "buttons" has at
 * least one entry. It then reads each button, and the bottom search button, with parseButton. A
 * button's drop list is read by parseCells, which recurses through each cell's subData to any
 * depth. parseParams turns every params object into a flat map of strings. Entries that are not
 * objects are skipped at each level rather than kept as nulls.
 */
package com.taobao.search.mmd.datasource.parser.topbar;

import com.taobao.search.mmd.datasource.bean.topbar.TopBarBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the answer's top bar: its "buttons" (each with "type" — normal, switch, dropList, toggle,
 * pop —, "showText", "params", "isSelected", "trace", "normalIconUrl", "transparentNormalIconUrl",
 * "activeIconUrl", "disableStyleChange" and a drop list's "dropList": "subListType" and "subList"
 * of cells with "showText", "topText", "promptText", "isSelected", "trace", "params" and their
 * own "subData"), "showStyle", "showFilter", "filterTitle", "needRefresh" and "botSearchButton".
 */
public class TopBarParser {

    /** The top bar, or null (no bar) for an answer without buttons. */
    public static TopBarBean parseTopBar(JSONObject object) {
        // A null object and a missing or empty buttons array both give null, so object is non-null
        // from here on.
        JSONArray buttons = object == null ? null : object.optJSONArray("buttons");
        if (buttons == null || buttons.length() == 0) {
            return null;
        }
        TopBarBean bean = new TopBarBean();
        bean.topBarButtonList = new ArrayList<>();
        for (int i = 0; i < buttons.length(); i++) {
            TopBarButtonBean button = parseButton(buttons.optJSONObject(i));
            if (button != null) {
                bean.topBarButtonList.add(button);
            }
        }
        // showStyle defaults to true when missing, while showFilter and needRefresh default to
        // false.
        bean.isShowStyle = object.optBoolean("showStyle", true);
        bean.isShowFilter = object.optBoolean("showFilter");
        bean.filterTitle = object.optString("filterTitle");
        bean.needRefresh = object.optBoolean("needRefresh");
        // botSearchButton is read like any other button and stays null when absent.
        bean.botSearchButton = parseButton(object.optJSONObject("botSearchButton"));
        return bean;
    }

    private static TopBarButtonBean parseButton(JSONObject object) {
        if (object == null) {
            return null;
        }
        TopBarButtonBean bean = new TopBarButtonBean();
        // A button without "type" reads as "normal". The type is stored as text and is not checked
        // against the known kinds.
        bean.type = object.optString("type", "normal");
        bean.showText = object.optString("showText");
        bean.params = parseParams(object.optJSONObject("params"));
        bean.isSelected = object.optBoolean("isSelected");
        bean.trace = object.optString("trace");
        bean.normalIconUrl = object.optString("normalIconUrl");
        bean.transparentNormalIconUrl = object.optString("transparentNormalIconUrl");
        bean.activeIconUrl = object.optString("activeIconUrl");
        bean.disableStyleChange = object.optBoolean("disableStyleChange");
        JSONObject dropList = object.optJSONObject("dropList");
        // dropListBean is set only when the dropList object is present, so a button without one
        // keeps it unset.
        if (dropList != null) {
            bean.dropListBean = new TopBarDropListBean();
            bean.dropListBean.subListType = dropList.optString("subListType");
            bean.dropListBean.subList = parseCells(dropList.optJSONArray("subList"));
        }
        return bean;
    }

    /**
     * Returns an empty list, never null, for a missing array, and keeps the order of the entries.
     */
    private static List<TopBarDropListCellBean> parseCells(JSONArray array) {
        List<TopBarDropListCellBean> cells = new ArrayList<>();
        if (array == null) {
            return cells;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            TopBarDropListCellBean cell = new TopBarDropListCellBean();
            cell.showText = object.optString("showText");
            cell.topText = object.optString("topText");
            cell.promptText = object.optString("promptText");
            cell.isSelected = object.optBoolean("isSelected");
            cell.trace = object.optString("trace");
            cell.params = parseParams(object.optJSONObject("params"));
            JSONArray subData = object.optJSONArray("subData");
            // subData is read with this same method, so cells nest to any depth. Without subData,
            // the cell's subData is left unset rather than set to an empty list.
            if (subData != null) {
                cell.subData = parseCells(subData);
            }
            cells.add(cell);
        }
        return cells;
    }

    /**
     * Copies each key with its value as a string, so a number or boolean param becomes its text:
     * {"page":2} gives page="2". A missing object gives an empty map.
     */
    private static Map<String, String> parseParams(JSONObject object) {
        Map<String, String> params = new HashMap<>();
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, object.optString(key));
            }
        }
        return params;
    }
}
