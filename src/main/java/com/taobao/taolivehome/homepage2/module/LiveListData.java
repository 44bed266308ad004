/*
 * Paging and filter state for a live-room feed list, extending FeedListData with start date, last
 * time and id, atmosphere and page-info JSON.
 */
package com.taobao.taolivehome.homepage2.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live.home.dinamic.model.FeedListData;

public class LiveListData extends FeedListData {
    public String startDate;
    public long lastTime;
    // 直播间最后一条 id
    public long lastLiveId;
    public JSONObject atmosphere;
    // 是否只查询直播间feed内容
    public boolean queryLiveOnly = false;
    public JSONObject pageInfo;
}
