/*
 * Bridges a Weex page to the SmartPiece layer of the activity that hosts the page, plus one lookup
 * of an OrangeConfig value. Each JS method casts the Weex instance's context to an Activity and
 * forwards to a static SmartPiece call. Most methods catch any exception, invoke the failure
 * callback with null and report the failure to AppMonitor under the "interaction" point. Only
 * getOrangeConfig invokes the success callback; setBackgroundClearForRef has no exception handling
 * and never calls back.
 */
package com.taobao.search.smartpiece;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class InteractionModule extends WXModule {
    public static final String MODULE_NAME = "searchInteraction";
    private static final String LOG_TAG = "InteractionModule";
    /**
     * Monitor point under which every failure in this module is reported through
     * SmartPieceUtil.monitorFail.
     */
    private static final String MONITER_POINT = "interaction";

    @JSMethod(uiThread = true)
    public final void getOrangeConfig(JSONObject options, JSCallback successCallback, JSCallback failureCallback) {
        try {
            String optionStr = options.toString();
            SmartPieceLog.Logd(LOG_TAG, "getOrangeConfig: " + optionStr);
            String group = options.getString("group");
            String config = options.getString("config");
            if(TextUtils.isEmpty(group) || TextUtils.isEmpty(config)) {
                if (failureCallback != null) {
                    failureCallback.invoke(null);
                }
            } else {
                // The third argument is the default for getConfig, and the value reaches JS
                // wrapped as {"result": value}.
                String result = OrangeConfig.getInstance().getConfig(group, config, "");
                JSONObject jsb = new JSONObject();
                jsb.put("result",result);
                if (successCallback != null) {
                    successCallback.invoke(jsb);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (failureCallback != null) {
                failureCallback.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "", "getOrangeConfig error", e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void display(JSONObject options, JSCallback successCallback, JSCallback failureCallback) {
        try {
            // If the context is not an Activity, the ClassCastException is caught here and
            // reported as "display error"; success is never signalled.
            SmartPiece.display((Activity) mWXSDKInstance.getContext());
        } catch (Exception e) {
            if (failureCallback != null) {
                failureCallback.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "","display error", e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void setDestroyWhenPauseFlag(JSONObject options, JSCallback successCallback, JSCallback failureCallback) {
        try {
            // A missing, null or empty-key "flag" resolves to false, so omitting it turns
            // destroy-on-pause off.
            boolean flag = SmartPieceUtil.getBooleanValueOfOptions(options, "flag", false);
            SmartPiece.setDestroyWhenPause((Activity) mWXSDKInstance.getContext(), flag);
        } catch (Exception e) {
            if (failureCallback != null) {
                failureCallback.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "","setDestroyWhenPauseFlag error", e.getMessage());
        }
    }

    @JSMethod
    public void setThresholdAlpha(JSONObject options, JSCallback successCallback, JSCallback failureCallback) {
        try {
            // fastjson's getFloatValue returns 0 when "thresholdAlpha" is absent, so a missing key
            // still sets alpha 0.
            float alpha = options.getFloatValue("thresholdAlpha");
            SmartPiece.setThresholdAlpha((Activity) mWXSDKInstance.getContext(), alpha);
        } catch (Exception e) {
            if (failureCallback != null) {
                failureCallback.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "","setThresholdAlpha error", e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void close(JSONObject options, JSCallback successCallback, JSCallback failureCallback) {
        try {
            SmartPiece.close((Activity) mWXSDKInstance.getContext());
        } catch (Exception e) {
            if (failureCallback != null) {
                failureCallback.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "","close error", e.getMessage());
        }
    }


    @JSMethod(uiThread = true)
    public void setBackgroundClearForRef(JSONObject options, JSCallback successCallback, JSCallback failureCallback) {
        // Without options, or when "ref" is missing or empty, the call does nothing and no
        // callback runs.
        String ref = "";
        if (options != null) {
            ref = options.getString("ref");
        }

        if(!TextUtils.isEmpty(ref)){
            SmartPiece.setBackgroundClearForRef(ref, (Activity) mWXSDKInstance.getContext());
        }
    }

}
