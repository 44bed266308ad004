/*
 * Parses the mod registered under the type name "nt_topbar" into an SFTopBarBean. The base parser
 * gets a new bean from createBean and then calls onAdaptParse.
 */
package com.taobao.search.sf.widgets.topbar;

import android.support.annotation.NonNull;

import com.taobao.search.mmd.datasource.parser.topbar.TopBarParser;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.ModAdapterParser;

import org.json.JSONObject;

public class SFTopBarParser extends ModAdapterParser<SFTopBarBean> {

    @Override
    protected SFTopBarBean createBean() {
        return new SFTopBarBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_topbar";
    }

    @NonNull
    @Override
    public Class<SFTopBarBean> getBeanClass() {
        return SFTopBarBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject rawObject, @NonNull SFTopBarBean bean, CommonSearchResult result)
            throws Exception {
        // The whole raw object is passed to TopBarParser, and its result is stored in
        // oldTopBarBean.
        bean.oldTopBarBean = TopBarParser.parseTopBar(rawObject);
    }
}
