/*
 * Maps search result cells of type nt_shop_new to ShopNewCellBean. It supplies the bean factory,
 * the type name and the bean class. onAdaptParse fills the bean's shop data from the cell JSON and
 * the surrounding search result.
 */
package com.taobao.search.sf.widgets.list.listcell.newshop;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.parser.topbar.ShopNewItemParser;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.CellAdapterParser;

import java.util.Map;

import org.json.JSONObject;

public class ShopNewCellParser extends CellAdapterParser<ShopNewCellBean> {
    public static final String TYPE = "nt_shop_new";

    @Override
    protected ShopNewCellBean createBean() {
        return new ShopNewCellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return TYPE;
    }

    @NonNull
    @Override
    public Class<ShopNewCellBean> getBeanClass() {
        return ShopNewCellBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull ShopNewCellBean bean, BaseSearchResult result) throws Exception {
        // The icon map stays null unless the result is a CommonSearchResult, so other result types
        // are parsed without DOM icons.
        Map<String, SearchDomBean> domIcons = null;
        if (result instanceof CommonSearchResult) {
            domIcons = ((CommonSearchResult) result).domIcons;
        }
        bean.shopNewBean = ShopNewItemParser.parseBean(beanObject, domIcons);
        // Runs after parsing, on the freshly parsed shop bean, using the same search result.
        fillRnAndAbtest(bean.shopNewBean, result);
    }
}
