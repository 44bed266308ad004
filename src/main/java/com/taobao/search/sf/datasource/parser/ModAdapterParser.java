package com.taobao.search.sf.datasource.parser;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.mod.BaseModParser;
import com.taobao.search.sf.datasource.CommonSearchResult;

import org.json.JSONObject;

/**
 * A mod parser that hands the mod's JSON to the search module's own parsers, which read org.json
 * objects.
 */
public abstract class ModAdapterParser<BEAN extends BaseTypedBean> extends BaseModParser<BEAN, CommonSearchResult> {

    @Override
    protected final void onParse(@NonNull com.alibaba.fastjson.JSONObject object, @NonNull BEAN bean, CommonSearchResult result) throws Exception {
        super.onParse(object, bean, result);
        onAdaptParse(new JSONObject(object.toJSONString()), bean, result);
    }

    protected abstract void onAdaptParse(@NonNull JSONObject rawObject, @NonNull BEAN bean, CommonSearchResult result) throws Exception;
}
