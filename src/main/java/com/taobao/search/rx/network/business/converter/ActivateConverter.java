package com.taobao.search.rx.network.business.converter;

import com.alibaba.fastjson.JSON;
import com.taobao.search.rx.network.http.SearchRxHttpConverter;
import com.taobao.search.searchdoor.activate.data.ActivateResult;

import org.json.JSONObject;

/**
 * The activate groups of the suggestion API's answer: the data's {@code history} group and its
 * {@code activateList} groups, each with its {@code activateItems}; an answer without data gives
 * an empty result.
 */
public class ActivateConverter extends SearchRxHttpConverter<ActivateResult> {

    @Override
    protected ActivateResult convertJson2Bean(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? new ActivateResult() : JSON.parseObject(data.toString(), ActivateResult.class);
    }
}
