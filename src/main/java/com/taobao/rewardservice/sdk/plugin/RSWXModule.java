/*
 * Weex module, registered as reward, that turns a JSON request with a rewardList array into
 * TBRewardModel objects, opens the reward UI through RSSDK and replies through the JS callback.
 * Every reply is an object whose code is WX_SUCCESS or WX_FAILED, with an errorCode on failure and
 * the SDK's result under data when there is one. The RSSDK created for a request is kept in a
 * field so onActivityResult can forward activity results to it. That forwarding lasts until the
 * finish callback dismisses and clears the field.
 */
package com.taobao.rewardservice.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.rewardservice.sdk.common.callback.RewardCallBack;
import com.taobao.rewardservice.sdk.core.RSSDK;
import com.taobao.rewardservice.sdk.mtop.model.TBRewardModel;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RSWXModule extends WXModule implements Serializable{
    /**
     * The SDK for the reward UI in progress. It is null when none is open, and it is replaced if
     * reward is called again before the previous flow finishes.
     */
    private RSSDK mRssdk;

    /**
     * Null or empty params, a JSON null or empty object, and a missing or empty rewardList all end
     * as PARAMS_IS_NULL. So does any exception thrown while parsing or converting, such as
     * malformed JSON.
     */
    @WXModuleAnno
    public void reward(String params, final JSCallback callback) {
        if (TextUtils.isEmpty(params)) {
            callError("PARAMS_IS_NULL", callback);
        } else {
            try {
                JSONObject json = JSON.parseObject(params);
                if (json == null || json.isEmpty()) {
                    callError("PARAMS_IS_NULL", callback);
                    return;
                }
                JSONArray rewardList = json.getJSONArray("rewardList");
                if ((rewardList == null || rewardList.isEmpty())) {
                    callError("PARAMS_IS_NULL", callback);
                } else {
                    // The UI needs an Activity; any other context replies API_NOT_SUPPORT, and no
                    // SDK is created.
                    if (mWXSDKInstance.getContext() instanceof Activity) {
                        Activity activity = (Activity) (mWXSDKInstance.getContext());
                        mRssdk = new RSSDK.Builder(activity).build();
                        // Models keep the order of the entries in rewardList.
                        List<TBRewardModel> list = new ArrayList<TBRewardModel>();
                        for (Object object : rewardList) {
                            // Each entry must be an object. Otherwise the cast throws and the
                            // error is reported through the callback.
                            JSONObject rewardJson = (JSONObject) object;
                            TBRewardModel model = new TBRewardModel();
                            // getLongValue yields 0 for a missing rewardType or activityId.
                            // getLong returns null for campaignId, talentId and amount, and
                            // unboxing that null into the long field throws, so those three keys
                            // are required.
                            model.rewardType = rewardJson.getLongValue("rewardType");
                            model.campaignId = rewardJson.getLong("campaignId");
                            model.appkey = rewardJson.getString("appkey");
                            model.activityId = rewardJson.getLongValue("activityId");
                            model.talentId = rewardJson.getLong("talentId");
                            model.amount = rewardJson.getLong("amount");
                            model.bizOrderId = rewardJson.getString("bizOrderId");
                            model.bizScopeId = rewardJson.getString("bizScopeId");
                            model.message = rewardJson.getString("message");
                            model.outOrderId = rewardJson.getString("outOrderId");
                            // Extension values are copied into a new string map, each read through
                            // getString; for example, {"a":1} becomes a=1. An absent or empty
                            // object leaves extentions null.
                            JSONObject jsonExtentions = rewardJson.getJSONObject("extentions");
                            if (jsonExtentions != null && !jsonExtentions.isEmpty()){
                                Map<String,String> map = new HashMap<>();
                                for (Object key : jsonExtentions.keySet()){
                                    map.put(key.toString(),jsonExtentions.getString(key.toString()));
                                }
                                model.extentions = map;
                            }
                            //列表
                            list.add(model);
                        }
                        // On finish, success passes the SDK's params as data, and failure replies
                        // RESULT_FAIL with those params attached.
                        mRssdk.showReward(list, new RewardCallBack() {
                            @Override
                            public void onFinish(JSONObject callBackParams, boolean isSuccess) {
                                if (isSuccess) {
                                    callSuccess(callBackParams, callback);
                                } else {
                                    callError("RESULT_FAIL", callBackParams, callback);
                                }
                                // Dismissing and nulling the field afterwards stops
                                // onActivityResult from forwarding to a finished flow.
                                mRssdk.dismiss();
                                mRssdk = null;
                            }
                        });
                    } else {
                        callError("API_NOT_SUPPORT", callback);
                    }
                }
            }catch (Exception e){
                // Any exception, whatever its cause, is logged and reported with the same
                // PARAMS_IS_NULL code used for missing input.
                Log.e("RSWXModule","reward error",e);
                callError("PARAMS_IS_NULL", callback);
            }
        }
    }
    /**
     * Puts the SDK payload under data with code WX_SUCCESS and invokes the callback once.
     */
    private void callSuccess(JSONObject object, JSCallback callback) {
        JSONObject result = new JSONObject();
        result.put("code", "WX_SUCCESS");
        result.put("data", object);
        callback.invoke(result);
    }

    /**
     * Failure reply without data, used for input and context problems.
     */
    private void callError(String errorInfo, JSCallback callback) {
        JSONObject result = new JSONObject();
        result.put("code", "WX_FAILED");
        result.put("errorCode", errorInfo);
        callback.invoke(result);
    }

    /**
     * Failure reply that also carries the SDK's result under data; object may be null.
     */
    private void callError(String errorInfo, JSONObject object, JSCallback callback) {
        JSONObject result = new JSONObject();
        result.put("code", "WX_FAILED");
        result.put("errorCode", errorInfo);
        result.put("data", object);
        callback.invoke(result);
    }

    /**
     * Forwards results only while a reward UI is open; results that arrive before any call or
     * after finish are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRssdk != null) {
            mRssdk.onResult(requestCode, resultCode, data);
        }
    }
}
