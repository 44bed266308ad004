package com.taobao.search.rx.network.business.converter;

import com.taobao.search.mmd.datasource.bean.ItemRatesBean;
import com.taobao.search.rx.network.http.SearchRxHttpConverter;

import org.json.JSONObject;

/**
 * The item rates request's answer: the data's {@code totalFeedCount}, {@code picFeedCount} and
 * {@code appendFeedCount}; an answer without data gives no bean.
 */
public class ItemRatesConverter extends SearchRxHttpConverter<ItemRatesBean> {

    @Override
    protected ItemRatesBean convertJson2Bean(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        ItemRatesBean bean = new ItemRatesBean();
        bean.totalFeedCount = data.optInt("totalFeedCount", -1);
        bean.picFeedCount = data.optInt("picFeedCount", -1);
        bean.appendFeedCount = data.optInt("appendFeedCount", -1);
        return bean;
    }
}
