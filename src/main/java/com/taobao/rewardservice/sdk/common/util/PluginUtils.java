package com.taobao.rewardservice.sdk.common.util;

import android.content.res.Resources;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.rewardservice.sdk.mtop.model.TBRewardModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the reward bridge: the page's parameters, its reward list, the reply to the page and
 * dp sizes.
 */
public final class PluginUtils {

    private PluginUtils() {
    }

    /** dp in pixels of the device's screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The page's parameters as JSON; parameters that are no JSON object get a param error reply and null. */
    public static JSONObject praseParams(String params, WVCallBackContext context) {
        JSONObject json = null;
        try {
            json = TextUtils.isEmpty(params) ? null : JSON.parseObject(params);
        } catch (Exception e) {
            json = null;
        }
        if (json == null && context != null) {
            context.error(new WVResult(WVResult.PARAM_ERR));
        }
        return json;
    }

    /** The rewards of the parameters' rewardList; empty without one. */
    public static List<TBRewardModel> getList(JSONObject json) {
        List<TBRewardModel> list = new ArrayList<TBRewardModel>();
        JSONArray rewardList = json == null ? null : json.getJSONArray("rewardList");
        if (rewardList == null) {
            return list;
        }
        for (int i = 0; i < rewardList.size(); i++) {
            JSONObject rewardJson = rewardList.getJSONObject(i);
            if (rewardJson == null) {
                continue;
            }
            TBRewardModel model = new TBRewardModel();
            model.rewardType = rewardJson.getLongValue("rewardType");
            model.campaignId = rewardJson.getLongValue("campaignId");
            model.appkey = rewardJson.getString("appkey");
            model.activityId = rewardJson.getLongValue("activityId");
            model.talentId = rewardJson.getLongValue("talentId");
            model.amount = rewardJson.getLongValue("amount");
            model.bizOrderId = rewardJson.getString("bizOrderId");
            model.bizScopeId = rewardJson.getString("bizScopeId");
            model.message = rewardJson.getString("message");
            model.outOrderId = rewardJson.getString("outOrderId");
            JSONObject extentions = rewardJson.getJSONObject("extentions");
            if (extentions != null && !extentions.isEmpty()) {
                Map<String, String> map = new HashMap<String, String>();
                for (String key : extentions.keySet()) {
                    map.put(key, extentions.getString(key));
                }
                model.extentions = map;
            }
            list.add(model);
        }
        return list;
    }

    /** Replies to the page: result "1" as a success, any other as an error, with the message and data. */
    public static void callResult(String result, String errorMsg, String data, WVCallBackContext context) {
        if (context == null) {
            return;
        }
        WVResult wvResult = new WVResult();
        wvResult.addData("result", result);
        wvResult.addData("errorMsg", errorMsg);
        wvResult.addData("data", data);
        if ("1".equals(result)) {
            wvResult.setSuccess();
            context.success(wvResult);
        } else {
            context.error(wvResult);
        }
    }
}
