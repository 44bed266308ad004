/*
 * Synchronous mtop client for praise and follow actions, where one action string picks both the
 * API name and the extra parameters. Two static tables map praise, unPraise and checkPraise, and
 * follow, unFollow and checkFollow, to API names. getApiName looks the action up in them, and
 * configMtopRequest sets the ecode and session flags for every action but checkPraise.
 * SocialParam.toMap adds praise- or follow-specific fields to the caller's map, and responses are
 * reduced to their data object as JSON text, or null.
 */
package com.taobao.wopc.foundation.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.network.MtopRequestParams;
import com.taobao.wopccore.network.SyncMtopRequestClient;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class SocialClient extends SyncMtopRequestClient<SocialClient.SocialParam, String> {
    private static HashMap<String, String> mSocialPraiseMtopMap = new HashMap<>();

    static {
        mSocialPraiseMtopMap.put("praise", "mtop.cybertron.interact.favour.add");
        mSocialPraiseMtopMap.put("unPraise", "mtop.cybertron.interact.favour.remove");
        mSocialPraiseMtopMap.put("checkPraise", "mtop.cybertron.interact.countandstatus");
    }

    private static HashMap<String, String> mSocialFollowMtopMap = new HashMap<>();

    static {
        mSocialFollowMtopMap.put("follow", "mtop.cybertron.follow.add.isv");
        mSocialFollowMtopMap.put("unFollow", "mtop.cybertron.follow.remove");
        mSocialFollowMtopMap.put("checkFollow", "mtop.cybertron.follow.detail");
    }

    public SocialClient(SocialParam param) {
        super(param);

    }

    @Override
    protected String getApiName() {

        // A null or empty action, or one found in neither table, yields an empty API name.
        if (TextUtils.isEmpty(mParams.action)) {
            return "";
        }
        // The follow table is checked first; the two tables share no keys, so the order does not
        // change the result.
        if (!TextUtils.isEmpty(mSocialFollowMtopMap.get(mParams.action))) {
            return mSocialFollowMtopMap.get(mParams.action);
        } else if (!TextUtils.isEmpty(mSocialPraiseMtopMap.get(mParams.action))) {
            return mSocialPraiseMtopMap.get(mParams.action);
        }
        return "";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        // Every other action, including unknown ones, gets both flags; only checkPraise is sent
        // without them.
        if (!"checkPraise".equals(mParams.action)) {
            mtopRequest.setNeedEcode(true);
            mtopRequest.setNeedSession(true);
        }

    }

    @Override
    protected String configMtopResponse(String response) {
        JSONObject jo = JSON.parseObject(response);
        JSONObject data = jo.getJSONObject("data");
        return (data == null) ? null : data.toJSONString();
    }

    public static class SocialParam extends MtopRequestParams {
        private String action;
        private String appKey;
        private Map<String, String> paramMap;

        public SocialParam(String action, String appKey, Map<String, String> paramMap) {
            this.action = action;
            this.appKey = appKey;
            this.paramMap = paramMap;
        }

        @Override
        public HashMap<String, String> toMap() {

            HashMap<String, String> params = new HashMap<>();

            // Caller entries go in first, so the fixed keys added below replace any entries with
            // the same names.
            params.putAll(paramMap);

            String api = mSocialPraiseMtopMap.get(action);
            if (!TextUtils.isEmpty(api)) {
                // For example, action praise with appKey k and pubAccountId 7 adds targetType 100,
                // subType k and accountId 7 to the copied map.
                params.put("targetType", "100");
                params.put("subType", appKey);
                params.put("accountId", paramMap.get("pubAccountId"));
            } else {
                api = mSocialFollowMtopMap.get(action);
                if (!TextUtils.isEmpty(api)) {
                    // Follow actions add only the app key; actions in neither table send the
                    // copied map unchanged.
                    params.put("isvAppkey", appKey);
                }
            }

            return params;
        }

    }
}
