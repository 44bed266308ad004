/*
 * Parses the search-hint module of a result, which is identified by the type name nt_searchhint.
 * createBean and getBeanClass supply the bean, and onAdaptParse fills it by passing the module
 * JSON to HintParser.parseSearchHint.
 */
package com.taobao.search.sf.widgets.list.searchhint;

import android.support.annotation.NonNull;

import com.taobao.search.mmd.datasource.parser.HintParser;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.ModAdapterParser;

import org.json.JSONObject;

public class SFSearchHintParser extends ModAdapterParser<SFSearchHintBean> {

    @Override
    protected SFSearchHintBean createBean() {
        return new SFSearchHintBean();
    }

    @Override
    @NonNull
    public String getTypeName() {
        return "nt_searchhint";
    }

    @Override
    @NonNull
    public Class<SFSearchHintBean> getBeanClass() {
        return SFSearchHintBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull SFSearchHintBean bean,
                                CommonSearchResult searchResult) throws Exception {
        // The result is stored as it is; if it is null, the widget skips showing the hint.
        bean.oldHintBean = HintParser.parseSearchHint(beanObject);
    }
}
