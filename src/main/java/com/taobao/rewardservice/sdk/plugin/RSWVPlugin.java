/*
 * WindVane JS bridge plugin that lets web pages drive the reward flow through four actions
 * dispatched in execute. The actions read the reward model list held statically on RSSDK, finish a
 * reward, open the reward page for a list of models, and start a cash reward. Results go back
 * through the WVCallBackContext, either as raw JSON strings or as WVResult objects. The page and
 * reward actions give an RSSDK instance a callback that replies once the flow ends. The finish
 * action passes the page's outcome to RSSDK's static reward callback.
 */
package com.taobao.rewardservice.sdk.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.rewardservice.sdk.common.callback.RSCallBack;
import com.taobao.rewardservice.sdk.common.callback.RewardCallBack;
import com.taobao.rewardservice.sdk.common.util.PluginUtils;
import com.taobao.rewardservice.sdk.core.RSSDK;
import com.taobao.rewardservice.sdk.mtop.model.TBRewardModel;

import java.util.List;

import org.json.JSONException;

public class RSWVPlugin extends WVApiPlugin {
    /**
     * The name under which DynamicJsbridgeService resolves this class.
     */
    public static final String PLUGIN_NAME = "RSJSBridge";
    /**
     * Holds the RSSDK behind a page opened by showRewardPage until its finish callback dismisses
     * it and clears the field; a second call before then replaces it.
     */
    private RSSDK mRssdk;

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        // Any throwable from any branch, such as a failed cast of mContext or malformed params, is
        // caught below, answered with a bare error callback, and makes execute return false.
        try {
            WVResult result = new WVResult();
            //原生获取打赏列表
            if ("getRewardModel".equals(action)) {
                // Reads the static list on RSSDK. If that list is null, toJSON gives null and the
                // toString call throws, which ends in the catch.
                List<TBRewardModel> reWardlist = RSSDK.reWardModels;
                JSONArray json = (JSONArray) JSONArray.toJSON(reWardlist);  //把list转换成json
                // Wraps the array in an object; for example, a two-model list gives
                // {"modelList":[{...},{...}]}.
                String strFormat = "{\"modelList\":%s}";
                String jsonResult = String.format(strFormat, json.toString());

                wvCallBackContext.success(jsonResult);
            } else if ("onRewardFinish".equals(action)) {
                // The context is cast to Activity without the instanceof check used by
                // showRewardPage, so any other context throws a ClassCastException into the catch.
                Activity activity = (Activity) mContext;
                // A new RSSDK is built here only so that dismiss can be called on it.
                RSSDK rssdk = new RSSDK.Builder(activity)
                        .build();
                JSONObject jsonObject = JSON.parseObject(params);
                String errdesc = jsonObject.getString("errDesc");
                String errCode = jsonObject.getString("errCode");
                // The reward counts as successful only when both errCode and errDesc are missing
                // or empty; for example, {"errCode":"E1"} gives false.
                boolean rewardResult = false;
                if (TextUtils.isEmpty(errCode) && TextUtils.isEmpty(errdesc)) {
                    rewardResult = true;
                }
                rssdk.dismiss();
                if (RSSDK.reCallBack != null) {
                    RSSDK.reCallBack.onFinish(jsonObject, rewardResult);
                }
                // Echoes the parsed params back to the page whatever the outcome.
                wvCallBackContext.success(jsonObject.toString());
            } else if ("showRewardPage".equals(action)) {
                popRewardWindow(params, wvCallBackContext);
            } else if ("reward".equals(action)) {
                // Same unchecked Activity cast as in onRewardFinish.
                Activity activity = (Activity) mContext;
                JSONObject json = JSON.parseObject(params);
                //回调函数
                RSCallBack callBack = new RSCallBack() {
                    @Override
                    public void onSucess(org.json.JSONObject object) {
                        result.setResult("HY_SUCCESS");
                        try {
                            // Adds errCode and errDesc as empty strings, the form that
                            // onRewardFinish reads as success.
                            object.put("errDesc", "");
                            object.put("errCode", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result.setData(object);
                        wvCallBackContext.success(result);
                    }

                    @Override
                    public void onError(org.json.JSONObject object) {
                        // The result code stays HY_SUCCESS here; the failure is signalled by
                        // replying through error instead of success.
                        result.setResult("HY_SUCCESS");
                        result.setData(object);
                        wvCallBackContext.error(result);
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        result.setResult("cancel");
                        wvCallBackContext.error(result);
                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        result.setResult("dismiss");
                        wvCallBackContext.error(result);
                    }
                };
                // Fields are copied one by one from the params. activityId is read as a string
                // here, while the Weex module reads it as a long.
                RSSDK rssdk = new RSSDK.Builder(activity).
                        campaignId(json.getLong("campaignId"))
                        .appkey(json.getString("appkey"))
                        .activityId(json.getString("activityId"))
                        .talentId(json.getLong("talentId"))
                        .amount(json.getLong("amount"))
                        .bizOrderId(json.getString("bizOrderId"))
                        .bizScopeId(json.getString("bizScopeId"))
                        .message(json.getString("message"))
                        .handleAlipay(json.getBoolean("handleAlipay"))
                        .callBack(callBack)
                        .build();
                // The callback is also stored in a static field on RSSDK, so it can be reached
                // outside this builder.
                RSSDK.mCallBack = callBack;
                String outorderid = json.getString("outorderid");
                // The key is spelled outorderid, all lowercase, unlike outOrderId in the Weex
                // module. When it is missing or empty, generateOutorderId is called; otherwise the
                // id goes to createCashRewardTaskWithOutorderId.
                if(TextUtils.isEmpty(outorderid)){
                    rssdk.generateOutorderId();
                }else {
                    rssdk.createCashRewardTaskWithOutorderId(outorderid);
                }
            } else {
                // Unknown actions reply with HY_NO_HANDLER, but execute still returns true.
                result.setResult("HY_NO_HANDLER");
                wvCallBackContext.error(result);
            }
        } catch (Throwable e) {
            wvCallBackContext.error();
            return false;
        }
        return true;
    }

    /**
     * Does nothing when the context is not an Activity, so the page then gets no callback at all.
     */
    private void popRewardWindow(String params, final WVCallBackContext context) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            mRssdk = new RSSDK.Builder(activity).build();
            // Parsing the params and turning them into models is handed to PluginUtils, which also
            // receives the callback context.
            JSONObject json = PluginUtils.praseParams(params, context);
            List<TBRewardModel> list = PluginUtils.getList(json);
            mRssdk.showReward(list, new RewardCallBack() {
                @Override
                public void onFinish(JSONObject callBackParams, boolean isSuccess) {
                    // Success reports code 1 with empty extras. Failure reports code 0 with the
                    // callback params as a JSON string, or an empty string when they are null.
                    if (isSuccess) {
                        PluginUtils.callResult("1", "", "", context);
                    } else {
                        PluginUtils.callResult("0", "", (callBackParams == null? "" : callBackParams.toJSONString()), context);
                    }
                    // Dismisses and releases the SDK after replying, so the field no longer holds
                    // a finished flow.
                    mRssdk.dismiss();
                    mRssdk = null;
                }
            });
        }
    }
}
