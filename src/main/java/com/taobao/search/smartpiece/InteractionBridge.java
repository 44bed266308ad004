/*
 * Handles WindVane JS bridge calls for three actions: start opens a piece from a url parameter,
 * close closes it, and getOrangeConfig returns one Orange config value wrapped in JSON. Before
 * dispatching, it creates the piece for the current Activity, whatever the action. Handled actions
 * return true, and any other action returns false.
 */
package com.taobao.search.smartpiece;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import org.json.JSONObject;

public class InteractionBridge extends WVApiPlugin {
    private static final String LOG_TAG = "InteractionBridge";
    private static final String MONITER_POINT = "facetime";
    public static final String API_NAME = "TBXSearchPoplayerBridge";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        // Runs on every call, including unrecognised actions that end by returning false.
        if (mContext instanceof Activity){
            SmartPiece.createPiece((Activity)mContext);
        }

        if (TextUtils.equals(action,"start")){
            try {
                // Success is reported before params are parsed, so the JS side receives success
                // even when the url is missing or parsing fails below.
                callBackContext.success();
                JSONObject jsonObject = new JSONObject(params);
                // An absent url gives "", in which case nothing is opened.
                String did = jsonObject.optString("url","");
                if (!TextUtils.isEmpty(did)){
                    SmartPiece.open(did, (Activity) mContext);
                }
            } catch (Exception e) {
                SmartPieceUtil.monitorFail(MONITER_POINT, "", "start smartpiece error from ineractionBridge", e.getMessage());
                SmartPieceLog.Loge(LOG_TAG, "start failed");
            }
            // Returns true even after a caught exception, since the failure is only logged and
            // monitored.
            return true;
        }else if (TextUtils.equals(action,"close")){
            if (mContext instanceof Activity){
                SmartPiece.close((Activity) mContext);
            }
            return true;
        }else if (TextUtils.equals(action,"getOrangeConfig")){
            try {
                JSONObject jsonObject = new JSONObject(params);
                String group = jsonObject.optString("group","");
                String config = jsonObject.optString("config","");
                // Both keys are required; if either is missing, the error callback runs and no
                // lookup is made.
                if (TextUtils.isEmpty(group) || TextUtils.isEmpty(config)){
                    callBackContext.error();
                    return true;
                }
                // Falls back to "" when the key has no value, so the caller still gets success
                // with {"result":""}.
                String res = OrangeConfig.getInstance().getConfig(group,config,"");
                JSONObject ret = new JSONObject();
                ret.put("result", res);
                callBackContext.success(ret.toString());
            } catch (Exception e) {
                SmartPieceUtil.monitorFail(MONITER_POINT, "", "getOrangeConfig smartpiece error from ineractionBridge", e.getMessage());
                SmartPieceLog.Loge(LOG_TAG, "getOrangeConfig failed");
                // A JSON parse failure or lookup exception is reported to JS as an error after
                // being logged.
                callBackContext.error();
            }
            return true;
        }

        return false;
    }

}
