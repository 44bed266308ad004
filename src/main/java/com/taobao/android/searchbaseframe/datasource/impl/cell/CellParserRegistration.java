package com.taobao.android.searchbaseframe.datasource.impl.cell;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The list cells' parsers of one core, by the item type ("tItemType") they read.
 */
public class CellParserRegistration {
    private final Map<String, BaseCellParser<? extends BaseCellBean>> mParsers = new HashMap<>();

    public void register(@NonNull BaseCellParser<? extends BaseCellBean> parser) {
        mParsers.put(parser.getTypeName(), parser);
    }

    /** The cell of a list item, or null when no parser takes its type or the item is broken. */
    @SuppressWarnings("unchecked")
    @Nullable
    public BaseCellBean parse(@NonNull JSONObject object, BaseSearchResult result) {
        BaseCellParser parser = mParsers.get(object.getString("tItemType"));
        return parser == null ? null : parser.parse(object, result);
    }
}
