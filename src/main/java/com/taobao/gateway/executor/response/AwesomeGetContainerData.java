package com.taobao.gateway.executor.response;

import com.alibaba.fastjson.annotation.JSONField;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One container: its base sections (the pages of its list), its delta sections (cards the gateway
 * puts among them) and the list that the two make together.
 */
public class AwesomeGetContainerData {
    public AwesomeGetContainerInnerData base;
    public AwesomeGetContainerInnerData delta;
    /** base and delta merged (GatewayUtils.mergeData); not part of an answer */
    @JSONField(serialize = false, deserialize = false)
    public List<JSONObject> totalSectionList;

    @JSONField(serialize = false, deserialize = false)
    public List<JSONObject> getBaseData() {
        return base == null ? null : base.sections;
    }

    @JSONField(serialize = false, deserialize = false)
    public List<JSONObject> getDeltaData() {
        return delta == null ? null : delta.sections;
    }

    @JSONField(serialize = false, deserialize = false)
    public List<JSONObject> getTotalData() {
        return totalSectionList;
    }

    /** The base's page number; 0 (the first page) without one. */
    @JSONField(serialize = false, deserialize = false)
    public int getPageNum() {
        return base == null || base.pageParams == null ? 0 : base.pageParams.pageNum;
    }
}
