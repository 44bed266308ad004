package com.taobao.android.searchbaseframe.datasource.impl.cell;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;

/**
 * Parses the list cells of one type of a search answer into their bean.
 */
public abstract class BaseCellParser<BEAN extends BaseCellBean> {

    /** The cell type this parser reads. */
    @NonNull
    public abstract String getTypeName();

    @NonNull
    public abstract Class<BEAN> getBeanClass();

    protected abstract BEAN createBean();

    /** Fills the bean from the cell's JSON; the base sets its type. */
    @CallSuper
    protected void onParse(@NonNull JSONObject object, @NonNull BEAN bean, BaseSearchResult result) throws Exception {
        String type = object.getString("tItemType");
        bean.type = type != null ? type : getTypeName();
    }

    /** The cell's bean, or null when its JSON cannot be read. */
    @Nullable
    public final BEAN parse(@NonNull JSONObject object, BaseSearchResult result) {
        BEAN bean = createBean();
        try {
            onParse(object, bean, result);
        } catch (Exception e) {
            return null;
        }
        return bean;
    }
}
