/*
 * Parses the "nt_listBanner" mod into a MyListBannerBean for a CommonSearchResult. The base parser
 * creates the bean through createBean, and onParse then fills its sortbardatatest field.
 */
package com.taobao.search.sf.widgets.list.listbanner;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.mod.BaseModParser;
import com.taobao.search.sf.datasource.CommonSearchResult;

public class MyListBannerParser extends BaseModParser<MyListBannerBean, CommonSearchResult> {

    @Override
    protected MyListBannerBean createBean() {
        return new MyListBannerBean();
    }

    @Override
    @CallSuper
    protected void onParse(@NonNull JSONObject jsonObject, @NonNull MyListBannerBean tabHeaderTestBean, CommonSearchResult testSearchResult) throws Exception {
        super.onParse(jsonObject, tabHeaderTestBean, testSearchResult);
        // 此处处理解析
        jsonObject.getJSONObject("model");

        tabHeaderTestBean.sortbardatatest = "asdfasdf";

    }

    /**
     * This type name is the key that routes "nt_listBanner" mods to this parser.
     */
    @NonNull
    @Override
    public String getTypeName() {
        return "nt_listBanner";
    }


    @NonNull
    @Override
    public Class<MyListBannerBean> getBeanClass() {
        return MyListBannerBean.class;
    }
}
