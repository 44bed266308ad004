package com.taobao.taolivehome.homepage2.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolivehome.homepage2.module.DinamicCardData;
import com.taobao.taolivehome.homepage2.module.LiveListData;

import java.util.ArrayList;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of a second live home list: its paging values and its cards. Each card of the
 * answer's {@code dataList} (its {@code type}, {@code templateName} and fields) becomes a
 * {@link DinamicCardData} that holds the card's JSON under "data".
 */
public class LiveListResponse extends BaseOutDo {

    private LiveListData data;

    @Override
    public LiveListData getData() {
        return data;
    }

    public void setData(JSONObject json) {
        if (json == null) {
            data = null;
            return;
        }
        LiveListData listData = new LiveListData();
        listData.startDate = json.getString("startDate");
        listData.lastTime = json.getLongValue("lastTime");
        listData.lastLiveId = json.getLongValue("lastLiveId");
        listData.atmosphere = json.getJSONObject("atmosphere");
        listData.queryLiveOnly = json.getBooleanValue("queryLiveOnly");
        listData.pageInfo = json.getJSONObject("pageInfo");
        listData.dataList = new ArrayList<>();
        JSONArray cards = json.getJSONArray("dataList");
        for (int i = 0; cards != null && i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (card != null) {
                DinamicCardData cardData = new DinamicCardData();
                cardData.type = card.getString("type");
                cardData.templateName = card.getString("templateName");
                cardData.data = new HashMap<>(1);
                cardData.data.put("data", card);
                listData.dataList.add(cardData);
            }
        }
        data = listData;
    }
}
