/*
 * Synchronous mtop client that calls com.taobao.mcl.fav.delCollects, version 1.0, for one item.
 * DelCollectParams sends the id under the plural key itemIds, configMtopRequest turns on the ecode
 * and session flags, and configMtopResponse returns only the reply's data object.
 */
package com.taobao.wopc.foundation.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.network.MtopRequestParams;
import com.taobao.wopccore.network.SyncMtopRequestClient;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class DelCollectCilent extends SyncMtopRequestClient<DelCollectCilent.DelCollectParams, String> {
    public DelCollectCilent(DelCollectParams param) {
        super(param);
    }

    @Override
    protected String getApiName() {
        return "com.taobao.mcl.fav.delCollects";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String configMtopResponse(String response) {
        // Re-serializes the data object as JSON text; a reply with no data key gives null.
        JSONObject jo = JSON.parseObject(response);
        JSONObject data = jo.getJSONObject("data");
        return (data == null) ? null : data.toJSONString();
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        // Set after the base configuration, so both flags end up true for this request.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    public static class DelCollectParams extends MtopRequestParams {
        private String itemId;
        public DelCollectParams(String itemId){
            this.itemId = itemId;
        }
        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> params = new HashMap<>();
            // The single id is sent under itemIds, not itemId as in the add and check clients.
            params.put("itemIds", itemId);
            params.put("favType", "1");
            return params;
        }

    }


}
