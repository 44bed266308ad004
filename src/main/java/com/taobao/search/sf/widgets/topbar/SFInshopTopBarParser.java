/*
 * Parses the mod registered under the type name "nt_inshop_topbar" into an SFInshopTopBarBean. The
 * base parser gets a new bean from createBean and then calls onAdaptParse.
 */
package com.taobao.search.sf.widgets.topbar;

import android.support.annotation.NonNull;

import com.taobao.search.mmd.datasource.parser.topbar.TopBarParser;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.ModAdapterParser;

import org.json.JSONObject;

public class SFInshopTopBarParser extends ModAdapterParser<SFInshopTopBarBean> {

    @Override
    protected SFInshopTopBarBean createBean() {
        return new SFInshopTopBarBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_inshop_topbar";
    }

    @NonNull
    @Override
    public Class<SFInshopTopBarBean> getBeanClass() {
        return SFInshopTopBarBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject rawObject, @NonNull SFInshopTopBarBean bean, CommonSearchResult result)
            throws Exception {
        // The whole raw object is handed to TopBarParser, and the result is stored in the
        // inherited oldTopBarBean field.
        bean.oldTopBarBean = TopBarParser.parseTopBar(rawObject);
    }
}
