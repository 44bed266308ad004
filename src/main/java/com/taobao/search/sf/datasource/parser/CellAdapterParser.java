package com.taobao.search.sf.datasource.parser;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellParser;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultMainInfoBean;
import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;

import org.json.JSONObject;

/**
 * A cell parser that hands the cell's JSON to the search module's own parsers, which read
 * org.json objects.
 */
public abstract class CellAdapterParser<BEAN extends BaseCellBean> extends BaseCellParser<BEAN> {

    @Override
    protected final void onParse(@NonNull com.alibaba.fastjson.JSONObject object, @NonNull BEAN bean, BaseSearchResult result) throws Exception {
        super.onParse(object, bean, result);
        onAdaptParse(new JSONObject(object.toJSONString()), bean, result);
    }

    protected abstract void onAdaptParse(@NonNull JSONObject beanObject, @NonNull BEAN bean, BaseSearchResult ctx) throws Exception;

    /** Gives a row the request id and test bucket of the answer. */
    protected void fillRnAndAbtest(SearchListBaseBean bean, BaseSearchResult ctx) {
        ResultMainInfoBean mainInfo = ctx == null ? null : ctx.getMainInfo();
        if (bean != null && mainInfo != null) {
            bean.rn = mainInfo.rn;
            bean.abtest = mainInfo.abtest;
        }
    }
}
