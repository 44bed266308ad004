/*
 * Synchronous mtop client that calls com.taobao.mcl.fav.checkcollect, version 2.0, for one item.
 * CheckCollectParams supplies the item id and a fixed favType, configMtopRequest turns on the
 * ecode and session flags, and configMtopResponse returns only the reply's data object.
 */
package com.taobao.wopc.foundation.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.network.MtopRequestParams;
import com.taobao.wopccore.network.SyncMtopRequestClient;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class CheckCollectClient extends SyncMtopRequestClient<CheckCollectClient.CheckCollectParams, String> {
    public CheckCollectClient(CheckCollectParams param) {
        super(param);
    }

    @Override
    protected String getApiName() {
        return "com.taobao.mcl.fav.checkcollect";
    }

    @Override
    protected String getApiVersion() {
        return "2.0";
    }

    @Override
    protected String configMtopResponse(String response) {
        // The reply is parsed as a JSON object; a reply without a data key gives null rather than
        // text.
        JSONObject jo = JSON.parseObject(response);
        JSONObject data = jo.getJSONObject("data");
        return (data == null) ? null : data.toJSONString();
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        // Applied after the base configuration, so these flags are true whatever it set.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    public static class CheckCollectParams extends MtopRequestParams {
        private String itemId;
        public CheckCollectParams(String itemId){
            this.itemId = itemId;
        }
        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> params = new HashMap<>();
            params.put("itemId", itemId);
            // favType is always "1", matching the add and delete clients.
            params.put("favType", "1");
            return params;
        }

    }


}
