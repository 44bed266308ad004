/*
 * Turns one JSON list item of type nt_shop_2019 into a Shop2019CellBean. createBean supplies the
 * empty bean that onAdaptParse fills. onAdaptParse first parses the shop record, passing the
 * result's icon map when there is one. It then adds the cell's page number and position to each
 * plain auction's tracking map, and copies the rn and abtest fields in last.
 */
package com.taobao.search.sf.widgets.list.listcell.newshop;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBean;
import com.taobao.search.mmd.datasource.parser.topbar.ShopNewItemParser;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.CellAdapterParser;

import java.util.Map;

import org.json.JSONObject;

public class Shop2019CellParser extends CellAdapterParser<Shop2019CellBean> {

    public static final String TYPE = "nt_shop_2019";

    @Override
    protected Shop2019CellBean createBean() {
        return new Shop2019CellBean();
    }

    @Override
    @NonNull
    public String getTypeName() {
        return TYPE;
    }

    @Override
    @NonNull
    public Class<Shop2019CellBean> getBeanClass() {
        return Shop2019CellBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull Shop2019CellBean bean, BaseSearchResult ctx) throws Exception{
        // The icon map stays null unless ctx is a CommonSearchResult, so the shop parser then gets
        // no dom icons.
        Map<String, SearchDomBean> domBeanMap = null;
        if (ctx instanceof CommonSearchResult) {
            domBeanMap = ((CommonSearchResult) ctx).domIcons;
        }
        bean.shopNewBean = ShopNewItemParser.parseBean(beanObject, domBeanMap);

        // pageNo and pagePos are read from the bean itself. Entries that are not ShopAuctionBean,
        // such as window entries, get no srp fields.
        if (bean.shopNewBean.auctions!=null) {
            for (ShopAuctionBaseBean item : bean.shopNewBean.auctions) {
                if (item instanceof ShopAuctionBean) {
                    ((ShopAuctionBean) item).utLogMap.put("srp_seq", String.valueOf(bean.pageNo));
                    ((ShopAuctionBean) item).utLogMap.put("srp_pos", String.valueOf(bean.pagePos));
                }
            }
        }
        /**
         * 填充rn和abtest
         */
        fillRnAndAbtest(bean.shopNewBean, ctx);
    }
}
