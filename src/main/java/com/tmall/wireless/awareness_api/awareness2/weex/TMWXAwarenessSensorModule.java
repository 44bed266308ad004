/*
 * A Weex module that lets JS register and unregister accelerometer rules. registerRule checks
 * params, creates an Awareness once and checks the remote config switch, then calls
 * registerLocalRule. registerLocalRule retries every 200 ms until Awareness reports status 0. It
 * then registers a SensorRule, keeps it by id and runs it once at once. Each run of
 * SensorRule.execute sends a payload to the kept-alive JS callback and logs an analytics event.
 * When the activity is destroyed, all tracked rules are unregistered.
 */
package com.tmall.wireless.awareness_api.awareness2.weex;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tmall.awareness_sdk.rule.AbsRule;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;

import tb.Awareness;

/**
 * 传感器模块主类
 */
public class TMWXAwarenessSensorModule extends WXModule {

    private static final String KEY_PAGE_NAME = "AWARENESS";
    private static final String KEY_MODULE_NAME = "SensorModule";
    private static final String KEY_MINSK_MODULE_NAME = "awareness";

    private static final String KEY_ERROR_MSG = "error_msg";
    private static final String KEY_ERROR_CODE = "error_code";

    private static final String MSG_INIT_FAILED = "init_awareness_failed";
    private static final String MSG_REGISTER_FAILED = "register_awareness_rule_failed";
    private static final String MSG_UNREGISTER_FAILED = "unregister_failed_invalid_id";
    private static final String MSG_PARAMS_CANNOT_NULL = "params_cannot_be_null";
    private static final String MSG_CONFIG_DISABLE = "disable_by_config";

    private static final int ERROR_CODE_INIT_FAILED = -1;
    private static final int ERROR_CODE_REGISTER_FAILED = -2;
    private static final int ERROR_CODE_DISABLE_BY_CONFIG = -3;

    /**
     * Six retries 200 ms apart give initialization about 1.2 s to report status 0. The counter is
     * never reset, so all registrations of this module instance share this budget.
     */
    private static final int MAX_RETRY = 6;
    private static final int RETRY_TIME = 200;   //200ms

    private static final class SensorNames {
        /**
         * Only type 1 has a trigger name; any other type gives null, which registerLocalRule
         * reports as a register failure.
         */
        private static String getTriggerName(int type) {
            switch (type) {
                case 1:
                    return GravityTriggerName;
            }
            return null;
        }

        private static final String GravityTriggerName = "gravitySensorTrigger";
    }

    /**
     * Stays -1 until the Awareness status callback reports a code; registration goes ahead only
     * when it is 0.
     */
    private int mStatus = -1; //初始化未开始或者进行中

    private Awareness mAwareness;
    private ArrayMap<String, SensorRule> mRuleArray;
    /**
     * One map is reused for every error report, and each path clears it before filling it.
     */
    private ArrayMap<String, Object> mErrorMap;

    private int mRetryTimes = 0;


    @Override
    public void onActivityDestroy() {
        // Every tracked rule is unregistered from Awareness before the map is emptied, so nothing
        // keeps calling back into a destroyed page.
        if (mAwareness != null && mRuleArray != null) {
            for (SensorRule rule : mRuleArray.values()) {
                mAwareness.unregisterRule(rule);
            }
            mRuleArray.clear();
        }
        super.onActivityDestroy();
    }


    private final class SensorRule extends AbsRule {


        public SensorRule(String id, String description, JSCallback jsCallback) {
            super(id, description);
            this.callback = jsCallback;
        }

        private JSONObject params;
        private ArrayMap<String, Object> payload;
        private int type;
        private JSCallback callback;


        /**
         * The first execute, done during registration, sends 0; markSucceeded then sets 1, so
         * later executes send 1.
         */
        private int successCode = 0;
        private int clockWise = -1;
        private int fromDirection;
        private int toDirection;

        public void setType(int type) {
            this.type = type;
        }

        public void setParams(JSONObject params) {
            this.params = params;
        }

        public void markSucceeded() {
            successCode = 1;
        }

        @Override
        public boolean parseParams(String params) throws Exception {

            //extract params
            org.json.JSONObject jsonObject = new org.json.JSONObject(params);
            // With no default, optInt gives 0 when the key is absent. The direction fields default
            // to -1 instead, so in both cases execute leaves the value out of the payload.
            clockWise = jsonObject.optInt("clock_wise");

            fromDirection = jsonObject.optInt("from_direction", -1);
            toDirection = jsonObject.optInt("to_direction", -1);

            return true;
        }

        @Override
        public String getTriggerName() {
            return SensorNames.getTriggerName(type);
        }

        @Override
        public String getParamsString() {
            if (params == null) {
                return null;
            }
            return params.toString();
        }

        @Override
        public synchronized boolean execute() throws Exception {
            // With no JS callback nothing is sent and the call still counts as handled.
            if (callback == null) {
                return true;
            }

            if (payload == null) {
                payload = new ArrayMap<>();
            }
            // The payload is reused and cleared on each run so fields from an earlier trigger do
            // not linger; the method is synchronized around this shared map.
            payload.clear();
            payload.put("id", getId());
            payload.put("type", type);
            if (clockWise > 0) {
                payload.put("clock_wise", clockWise);
            }
            if (fromDirection > 0) {
                payload.put("from_direction", fromDirection);
            }
            if (toDirection > 0) {
                payload.put("to_direction", toDirection);
            }
            Integer style = null;
            if (params != null) {
                // fastjson getInteger gives null when "style" is absent; the analytics event then
                // records the text "null".
                style = params.getInteger("style");
                if (style != null) {
                    payload.put("style", style);
                }
            }
            payload.put("success_code", successCode);
            // The callback is kept alive so the same JS function can receive every later trigger.
            callback.invokeAndKeepAlive(payload);

            commitSuccessEvent(style);
            return true;
        }

        private void commitSuccessEvent(Integer style) {
            try {
                HashMap<String, String> properties = new HashMap<>();
                String type = String.valueOf(this.type);
                String success_code = String.valueOf(this.successCode);
                String styleStr = String.valueOf(style);
                String fromD = String.valueOf(this.fromDirection);
                String toD = String.valueOf(this.toDirection);
                properties.put("type", type);
                // The success code is logged under the key "onExecute", not "success_code".
                properties.put("onExecute", success_code);
                properties.put("style", styleStr);
                properties.put("from_direction", fromD);
                properties.put("to_direction", toD);

                UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(KEY_PAGE_NAME, "Button-SensorModuleSuccess");
                builder.setProperties(properties);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSMethod
    public void registerRule(final int type, final JSONObject params, final JSCallback jsCallback,
                             JSCallback errorCallback) {
        // Null params are only logged; neither JS callback is called.
        if (params == null) {
            commitErrorEvent(type, MSG_PARAMS_CANNOT_NULL);
            return;
        }

        if (mAwareness == null) {
            if (mWXSDKInstance != null) {
                // Awareness is built once per module; its callback stores each reported status in
                // mStatus for registerLocalRule to check.
                mAwareness = new Awareness(mWXSDKInstance.J(), new Awareness.StatusCallback() {
                    @Override
                    public void onStatus(int code) {
                        mStatus = code;
                    }
                });
            } else {
                // A missing Weex instance is reported with the config-disabled message and code
                // -3.
                if (mErrorMap == null) {
                    mErrorMap = new ArrayMap<>();
                }
                mErrorMap.clear();
                mErrorMap.put(KEY_ERROR_MSG, MSG_CONFIG_DISABLE);
                mErrorMap.put(KEY_ERROR_CODE, ERROR_CODE_DISABLE_BY_CONFIG);
                if (errorCallback != null) {
                    errorCallback.invoke(mErrorMap);
                }
                commitErrorEvent(type, MSG_CONFIG_DISABLE);
                return;
            }

        }


        // The switch is checked on every call, including retries, after Awareness exists.
        if (!isAwarenessEnable()) {
            if (mErrorMap == null) {
                mErrorMap = new ArrayMap<>();
            }
            mErrorMap.clear();
            mErrorMap.put(KEY_ERROR_MSG, MSG_CONFIG_DISABLE);
            mErrorMap.put(KEY_ERROR_CODE, ERROR_CODE_DISABLE_BY_CONFIG);
            if (errorCallback != null) {
                errorCallback.invoke(mErrorMap);
            }
            commitErrorEvent(type, MSG_CONFIG_DISABLE);
            return;
        }

        registerLocalRule(type, params, jsCallback, errorCallback);
    }

    //查询config是否disable感知模块
    private synchronized boolean isAwarenessEnable() {
        try {
            String on = "on";
            // The default is "on", so a missing key counts as enabled and so does any thrown
            // error; only a value other than "on" disables the module.
            String s = OrangeConfig.getInstance().getConfig(KEY_MINSK_MODULE_NAME, "awareness_switch",
                    on);
            if (on.equals(s)) {
                return true;
            }
        } catch (Throwable t) {
            return true;
        }
        return false;
    }

    @JSMethod
    public void unregisterRule(final String id, JSCallback jsCallback, JSCallback errorCallback) {
        unregisterLocalRule(id, jsCallback, errorCallback);
    }

    private synchronized void registerLocalRule(int type, JSONObject params, final JSCallback jsCallback, final JSCallback
            errorCallback) {

        //处于初始化过程中
        if (mStatus != 0) {
            if (mRetryTimes < MAX_RETRY) {
                final int rePassType = type;
                final JSONObject rePassParams = params;
                // The retry goes back through registerRule, so the null-params and config checks
                // run again. new Handler() binds to the calling thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerRule(rePassType, rePassParams, jsCallback, errorCallback);
                    }
                }, 200);
            } else {
                if (errorCallback != null) {
                    if (mErrorMap == null) {
                        mErrorMap = new ArrayMap<>();
                    }
                    mErrorMap.clear();
                    mErrorMap.put(KEY_ERROR_CODE, ERROR_CODE_INIT_FAILED);
                    mErrorMap.put(KEY_ERROR_MSG, MSG_INIT_FAILED);
                    errorCallback.invoke(mErrorMap);
                }
            }
            // The counter also grows on the give-up branch, so later calls fail at once once six
            // retries are used.
            mRetryTimes++;
            return;
        }

        final String triggerName = SensorNames.getTriggerName(type);
        if (triggerName != null && params != null) {
            // Every rule gets the id "sensor", so a second registration replaces the first in
            // mRuleArray, and unregistering "sensor" removes only the latest one.
            SensorRule targetRule = new SensorRule("sensor", "weex sensor rule", jsCallback);
            targetRule.setParams(params);
            targetRule.setType(type);
            int regStatus = mAwareness.registerRule(targetRule);
            if (regStatus == 0) {
                if (mRuleArray == null) {
                    mRuleArray = new ArrayMap<>();
                }
                mRuleArray.put(targetRule.getId(), targetRule);
                try {
                    // Running once right after registration gives JS an immediate callback with
                    // success_code 0. markSucceeded runs only if execute does not throw.
                    targetRule.execute();
                    targetRule.markSucceeded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (errorCallback != null) {
                    if (mErrorMap == null) {
                        mErrorMap = new ArrayMap<>();
                    }
                    mErrorMap.clear();
                    mErrorMap.put(KEY_ERROR_CODE, ERROR_CODE_REGISTER_FAILED);
                    mErrorMap.put(KEY_ERROR_MSG, MSG_REGISTER_FAILED);
                    errorCallback.invoke(mErrorMap);
                }
            }
        } else {
            if (errorCallback != null) {
                if (mErrorMap == null) {
                    mErrorMap = new ArrayMap<>();
                }
                mErrorMap.clear();
                mErrorMap.put(KEY_ERROR_CODE, ERROR_CODE_REGISTER_FAILED);
                mErrorMap.put(KEY_ERROR_MSG, MSG_REGISTER_FAILED);
                errorCallback.invoke(mErrorMap);
            }
        }
    }

    private synchronized void unregisterLocalRule(final String id, final JSCallback jsCallback, final JSCallback
            errorCallback) {
        if (mRuleArray == null) {
            unregisterFailed(errorCallback);
            return;
        }

        // The entry is removed before mAwareness is checked. An unknown id gives null and the
        // unregister error.
        SensorRule rule = mRuleArray.remove(id);
        if (mAwareness == null || rule == null) {
            unregisterFailed(errorCallback);
            return;
        }

        mAwareness.unregisterRule(rule);
        if (jsCallback != null) {
            // Success is signalled by calling the callback with null.
            jsCallback.invoke(null);
        }
    }

    private void unregisterFailed(JSCallback errorCallback) {
        if (errorCallback != null) {
            if (mErrorMap == null) {
                mErrorMap = new ArrayMap<>();
            }
            mErrorMap.clear();
            // Unlike the other error paths, no error code is put in the map here.
            mErrorMap.put(KEY_ERROR_MSG, MSG_UNREGISTER_FAILED);
            errorCallback.invoke(mErrorMap);
        }
    }


    /**
     * Errors are logged as a UT control hit on the AWARENESS page, and any exception during
     * logging is swallowed.
     */
    private void commitErrorEvent(int type, String error_type) {
        try {
            HashMap<String, String> properties = new HashMap<>();
            String typeStr = String.valueOf(type);
            properties.put("type", typeStr);
            properties.put("errorType", error_type);
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(KEY_PAGE_NAME, "Button-SensorModuleError");
            builder.setProperties(properties);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
