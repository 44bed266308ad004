package com.taobao.android.searchbaseframe.datasource.impl.mod;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;

/**
 * Parses the mods of one type of a search answer into their bean.
 */
public abstract class BaseModParser<BEAN extends BaseTypedBean, RESULT extends BaseSearchResult> {

    /** The mod type this parser reads. */
    @NonNull
    public abstract String getTypeName();

    @NonNull
    public abstract Class<BEAN> getBeanClass();

    protected abstract BEAN createBean();

    /** Fills the bean from the mod's JSON; the base sets its type. */
    @CallSuper
    protected void onParse(@NonNull JSONObject object, @NonNull BEAN bean, RESULT result) throws Exception {
        bean.type = object.getString("type") != null ? object.getString("type") : getTypeName();
    }

    /** The mod's bean, or null when its JSON cannot be read. */
    @Nullable
    public final BEAN parse(@NonNull JSONObject object, RESULT result) {
        BEAN bean = createBean();
        try {
            onParse(object, bean, result);
        } catch (Exception e) {
            return null;
        }
        return bean;
    }
}
