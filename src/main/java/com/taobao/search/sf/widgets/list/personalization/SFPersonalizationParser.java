/*
 * Turns a search-response module of type nt_personalization into an SFPersonalizationBean.
 * createBean supplies an empty bean, getBeanClass and getTypeName identify it, and onAdaptParse
 * fills it by handing the module JSON to PersonalInfoParser.
 */
package com.taobao.search.sf.widgets.list.personalization;

import android.support.annotation.NonNull;

import com.taobao.search.mmd.datasource.parser.PersonalInfoParser;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.ModAdapterParser;

import org.json.JSONObject;

public class SFPersonalizationParser extends ModAdapterParser<SFPersonalizationBean> {
    @Override
    protected SFPersonalizationBean createBean() {
        return new SFPersonalizationBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_personalization";
    }

    @NonNull
    @Override
    public Class<SFPersonalizationBean> getBeanClass() {
        return SFPersonalizationBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull SFPersonalizationBean bean, CommonSearchResult searchResult) throws Exception {
        // Whatever the parser returns, including null, is stored as is; the widget treats a null
        // value as no assistant and hides.
        bean.oldPersonalizationBean = PersonalInfoParser.parsePersonalizationBean(beanObject);
    }
}
