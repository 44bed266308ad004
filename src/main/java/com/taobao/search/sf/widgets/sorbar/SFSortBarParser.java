/*
 * Parser for the type name nt_sortbar that produces SFSortBarBean. createBean makes an empty bean,
 * and onAdaptParse fills it by running the older SortBarParser.parserSortMenu over the same JSON
 * object. SFSortBarPresenter.render later unwraps that stored SortBarBean.
 */
package com.taobao.search.sf.widgets.sorbar;

import android.support.annotation.NonNull;

import com.taobao.search.mmd.datasource.parser.SortBarParser;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.ModAdapterParser;

import org.json.JSONObject;

public class SFSortBarParser extends ModAdapterParser<SFSortBarBean> {

    @Override
    protected SFSortBarBean createBean() {
        return new SFSortBarBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_sortbar";
    }

    @NonNull
    @Override
    public Class<SFSortBarBean> getBeanClass() {
        return SFSortBarBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject,
                                @NonNull SFSortBarBean bean,
                                CommonSearchResult ctx) throws Exception {

        bean.oldSortBarBean = SortBarParser.parserSortMenu(beanObject);

    }

}
