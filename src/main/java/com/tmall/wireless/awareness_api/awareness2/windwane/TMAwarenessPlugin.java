/*
 * Lets a web page register and unregister awareness rules on an AwarenessClient and reports each
 * outcome back to the page as a bridge event. The client connects asynchronously from initialize:
 * register calls that arrive while connecting are wrapped as runnables, queued and replayed once
 * onConnectResult sets the connection flags. Every registered rule is kept by id in mRuleMap so a
 * later unregister call or onDestroy can find it again. Events go through the most recent callback
 * passed to execute, failures are also sent as analytics hits, and a remote switch read on each
 * call can turn the whole plugin off.
 */
package com.tmall.wireless.awareness_api.awareness2.windwane;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.tmall.awareness_sdk.rule.BaseRule;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tb.AwarenessClient;

public class TMAwarenessPlugin extends WVApiPlugin {

    private static final String TAG = "TMAwarenessPlugin";

    private static final String KEY_PAGE_NAME = "AWARENESS";
    private static final String KEY_MINSK_MODULE_NAME = "awareness";
    private static final String EVENT_REGISTER = "AWARENESS.Event.REGISTER";
    private static final String EVENT_UNREGISTER = "AWARENESS.Event.UNREGISTER";
    private static final String EVENT_EXECUTE = "AWARENESS.Event.EXECUTE";
    private static final String SUCCESS = "1";
    private static final String ERROR = "-1";

    private static final String ACTION_REGISTER_RULE = "registerRule";
    private static final String ACTION_UNREGISTER = "unregisterRule";

    /**
     * Client that registers and unregisters rules; created once in initialize and shared by direct
     * calls, queued runnables and onDestroy.
     */
    private AwarenessClient mAwareness;
    /**
     * Connection state: connecting is true from initialize until onConnectResult, after which
     * connected holds whether the result code was 0.
     */
    private boolean mIsConnected = false;
    private boolean mIsConnecting = false;
    /**
     * Register calls received while connecting; run in order and cleared by onConnectResult.
     */
    private List<Runnable> mPendingRunnable;
    /**
     * Callback of the latest execute call with parseable params; fireEvent sends every event,
     * including ones from triggered rules, through it.
     */
    private WVCallBackContext mCallback;

    /**
     * Registered rules keyed by rule id; an id is added only after registerRule returns 0.
     */
    private ArrayMap<String, AwarenessRule> mRuleMap;

    @Override
    public void initialize(Context context, IWVWebView webView, Object object) {
        super.initialize(context, webView, object);
        //初始化
        mPendingRunnable = new ArrayList<Runnable>();
        mRuleMap = new ArrayMap<String, AwarenessRule>();

        // The connection callback replays queued work, so it must be set up before any register
        // call can be queued.
        mAwareness = new AwarenessClient(
                context, new AwarenessClient.ConnectionCallback() {
            @Override
            public void onConnectResult(int code) {
                // Clears the connecting flag first so that the replayed runnables see the final
                // connected value.
                mIsConnecting = false;
                if (code == 0) {
                    mIsConnected = true;
                } else {
                    mIsConnected = false;
                }
                // Each queued runnable checks mIsConnected itself, so on a failed connection every
                // queued call reports a register error.
                if (mPendingRunnable != null && !mPendingRunnable.isEmpty()) {
                    for (Runnable runnable : mPendingRunnable) {
                        runnable.run();
                    }
                    mPendingRunnable.clear();
                }
            }
        });
        // From here on, register calls are queued until the connection result arrives.
        mIsConnecting = true;
    }

    @Override
    public boolean execute(String method, String paramsStr, WVCallBackContext callback) {
        if (TextUtils.isEmpty(method)) {
            return false;
        }

        if (TextUtils.isEmpty(paramsStr)) {
            return false;
        }

        // While switched off, register and unregister still report an error event and analytics
        // hit; mCallback is not updated on this path, so the event goes to the previous callback,
        // or nowhere if none was stored.
        if (!isAwarenessEnable()) {
            if (method.equals(ACTION_REGISTER_RULE)) {
                fireRegisterErrorEvent("", paramsStr);
            } else if (method.equals(ACTION_UNREGISTER)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("success", ERROR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fireEvent(EVENT_UNREGISTER, json);
                commitErrorEvent(EVENT_UNREGISTER, paramsStr, "");
            }
            return false;
        }

        // Invalid JSON is only logged and leaves params null, which returns false below.
        JSONObject params = null;
        try {
            params = new JSONObject(paramsStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (params == null) {
            return false;
        }

        // Stored before dispatch so that events fired by this call and by rules registered now
        // reach this page.
        mCallback = callback;
        if (method.equals(ACTION_REGISTER_RULE)) {
            // A missing type becomes -1, for which the rule has an empty rule name.
            final int type = params.optInt("type", -1);
            final JSONObject data = params.optJSONObject("params");
            if (data == null) {
                return false;
            }
            // Connected: register at once; a result code of 0 counts as success and the new id is
            // sent in the event.
            if (mIsConnected) {
                AwarenessRule rule = new AwarenessRule(type, data.toString(), callback);
                int registerCode = mAwareness.registerRule(rule);
                if (registerCode == 0) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("success", SUCCESS);
                        json.put("type", String.valueOf(type));
                        json.put("id", rule.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    fireEvent(EVENT_REGISTER, json);
                    mRuleMap.put(rule.getId(), rule);
                } else {
                    fireRegisterErrorEvent("", paramsStr);
                }
            } else if (mIsConnecting) {
                //添加到队列
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs later inside onConnectResult; type, data and callback are captured
                        // from this call, but events go through whatever mCallback holds at that
                        // time.
                        if (mIsConnected) {
                            AwarenessRule rule = new AwarenessRule(type, data.toString(), callback);
                            int result = mAwareness.registerRule(rule);
                            if (result == 0) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("success", SUCCESS);
                                    json.put("type", String.valueOf(type));
                                    json.put("id", rule.getId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mRuleMap.put(rule.getId(), rule);
                                fireEvent(EVENT_REGISTER, json);
                            } else {
                                // Unlike the immediate failure path, the queued paths include the
                                // rule type in the error event.
                                fireRegisterErrorEvent(String.valueOf(type), paramsStr);
                            }
                        } else {
                            fireRegisterErrorEvent(String.valueOf(type), paramsStr);
                        }
                    }
                };
                mPendingRunnable.add(runnable);
            } else {
                // Neither connected nor connecting, which means the connection already failed, so
                // the call fails at once.
                fireRegisterErrorEvent(String.valueOf(type), paramsStr);
            }
        } else if (method.equals(ACTION_UNREGISTER)) {
            // A missing id becomes "", which matches no stored rule and takes the error branch.
            String id = params.optString("id", "");

            // The entry is removed before unregisterRule runs, so it is gone from the map even if
            // unregistering fails.
            AwarenessRule rule = mRuleMap.remove(id);
            if (rule != null) {
                int result = mAwareness.unregisterRule(rule);
                JSONObject json = new JSONObject();
                try {
                    if (result == 0) {
                        json.put("success", SUCCESS);
                    } else {
                        json.put("success", ERROR);
                        commitErrorEvent(EVENT_UNREGISTER, paramsStr, String.valueOf(rule.type));
                    }
                    json.put("type", String.valueOf(rule.type));
                    json.put("id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fireEvent(EVENT_UNREGISTER, json);
            } else {
                // Unknown id: error event without a type, since no rule is available to read it
                // from.
                JSONObject json = new JSONObject();
                try {
                    json.put("success", ERROR);
                    json.put("id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fireEvent(EVENT_UNREGISTER, json);
                commitErrorEvent(EVENT_UNREGISTER, paramsStr, "");
            }
        }

        return true;
    }

    /**
     * Reads the "awareness_switch" key of the "awareness" config namespace, with "on" as the
     * default; any other value disables the plugin, and if reading throws, the plugin stays
     * enabled.
     */
    private boolean isAwarenessEnable() {
        try {
            String isEnable = OrangeConfig.getInstance().getConfig(KEY_MINSK_MODULE_NAME, "awareness_switch", "on");
            if ("on".equals(isEnable)) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Sends the failure to the page and records it in analytics; an empty type is left out of the
     * event JSON but still recorded as "" in analytics.
     */
    private void fireRegisterErrorEvent(String type, String params) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", ERROR);
            if (!TextUtils.isEmpty(type)) {
                json.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fireEvent(EVENT_REGISTER, json);
        commitErrorEvent(EVENT_REGISTER, params, type);
    }

    /**
     * Events are dropped silently when no callback has been stored yet.
     */
    private void fireEvent(String type, JSONObject json) {
        if (mCallback != null) {
            mCallback.fireEvent(type, json.toString());
        }
    }

    @Override
    public void onDestroy() {
        if (mAwareness != null) {
            // Unregisters every rule still in the map so none remains on the client once the page
            // is gone.
            int size = mRuleMap.size();
            for (int i = 0; i < size; i++) {
                mAwareness.unregisterRule(mRuleMap.valueAt(i));
            }
        }
        super.onDestroy();
    }

    /**
     * Sends an analytics control hit named "Button-SensorModuleError" carrying the event name, the
     * raw params string and the rule type; any exception is only printed so reporting never breaks
     * the bridge call.
     */
    private void commitErrorEvent(String type, String params, String ruleType) {
        try {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("errorType", type);
            properties.put("params", params);
            properties.put("type", ruleType);
            UTHitBuilders.UTControlHitBuilder newBuilder = new UTHitBuilders.UTControlHitBuilder(KEY_PAGE_NAME, "Button-SensorModuleError");
            newBuilder.setProperties(properties);
            UTAnalytics.getInstance().getDefaultTracker().send(newBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rule that the client runs for the page; type selects the rule name, params holds the JSON
     * passed to the client, and the direction fields are filled by parseConfig and sent back by
     * onTrigger.
     */
    private final class AwarenessRule extends BaseRule {

        public int type;
        public String params;
        public WVCallBackContext callback;

        private int clockWise;
        private int fromDirection;
        private int toDirection;
        private String extraParams;

        public AwarenessRule(int type, String params, WVCallBackContext callback) {
            super("h5", "hybird APi");
            this.type = type;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public String getRuleName() {
            // Type 1 maps to "gravitySensorTrigger" and 107 to "sentry"; any other type gets "".
            if (type == 1) {
                return "gravitySensorTrigger";
            } else if (type == 107) {
                return "sentry";
            }

            return "";
        }

        @Override
        public String getParams() {
            return params;
        }

        @Override
        public boolean parseConfig(String s) throws Exception {
            if (!TextUtils.isEmpty(s)) {
                JSONObject params = new JSONObject(s);
                clockWise = params.optInt("clock_wise");
                fromDirection = params.optInt("from_direction");
                toDirection = params.optInt("to_direction");
                extraParams = s;
            }

            return true;
        }

        @Override
        public boolean onTrigger() throws Exception {
            JSONObject json = new JSONObject();
            try {
                json.put("type", String.valueOf(type));
                json.put("id", getId());
                json.put("clock_wise", String.valueOf(clockWise));
                json.put("from_direction", fromDirection);
                json.put("to_direction", toDirection);
                if (!TextUtils.isEmpty(extraParams)) {
                    json.put("extraParams", extraParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fireEvent(EVENT_EXECUTE, json);
            commitSuccessEvent();
            return false;
        }

        /**
         * Analytics control hit "Button-SensorModuleSuccess" with the rule type and params;
         * exceptions are only printed.
         */
        private void commitSuccessEvent() {
            try {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("type", String.valueOf(type));
                properties.put("params", params);
                UTHitBuilders.UTControlHitBuilder newBuilder = new UTHitBuilders.UTControlHitBuilder(KEY_PAGE_NAME, "Button-SensorModuleSuccess");
                newBuilder.setProperties(properties);
                UTAnalytics.getInstance().getDefaultTracker().send(newBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
