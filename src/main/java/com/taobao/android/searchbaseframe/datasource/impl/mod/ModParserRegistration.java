package com.taobao.android.searchbaseframe.datasource.impl.mod;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.nx3.bean.WeexCellBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The mod parsers of a core, by the mod type they read.
 */
public class ModParserRegistration {
    private final Map<String, BaseModParser<? extends BaseTypedBean, ? extends BaseSearchResult>> mParsers = new HashMap<>();

    /** True for a piece that a dynamic template renders (it carries its template data). */
    public static boolean isDynamic(BaseTypedBean bean) {
        return bean instanceof WeexCellBean;
    }

    public void register(@NonNull BaseModParser<? extends BaseTypedBean, ? extends BaseSearchResult> parser) {
        mParsers.put(parser.getTypeName(), parser);
    }

    /** The mod's bean by the parser of its type, or null when no parser reads it. */
    @SuppressWarnings("unchecked")
    @Nullable
    public BaseTypedBean parse(@NonNull JSONObject object, BaseSearchResult result) {
        BaseModParser parser = mParsers.get(object.getString("type"));
        return parser == null ? null : parser.parse(object, result);
    }
}
