/*
 * Parses list cells of type "nt_shop" into ShopCellBean. createBean supplies the empty bean.
 * onAdaptParse builds its ShopBean from the cell JSON with ShopItemParser, then passes that shop
 * and the search result to fillRnAndAbtest.
 */
package com.taobao.search.sf.widgets.list.listcell.shop;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.parser.ShopItemParser;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.CellAdapterParser;

import java.util.Map;

import org.json.JSONObject;

public class ShopCellParser extends CellAdapterParser<ShopCellBean> {
    public static final String TYPE = "nt_shop";

    @Override
    protected ShopCellBean createBean() {
        return new ShopCellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return TYPE;
    }

    @NonNull
    @Override
    public Class<ShopCellBean> getBeanClass() {
        return ShopCellBean.class;
    }

    /**
     * The dom icon map exists only on a CommonSearchResult. Any other context, including null,
     * fails the instanceof check and passes a null map to ShopItemParser.
     */
    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull ShopCellBean bean, BaseSearchResult ctx) throws Exception {
        Map<String, SearchDomBean> domBeanMap = null;
        if (ctx instanceof CommonSearchResult) {
            domBeanMap = ((CommonSearchResult) ctx).domIcons;
        }
        bean.shopBean = ShopItemParser.parse(beanObject, domBeanMap);
        fillRnAndAbtest(bean.shopBean, ctx);
    }
}
