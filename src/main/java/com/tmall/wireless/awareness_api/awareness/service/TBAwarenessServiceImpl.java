/*
 * Wraps the awareness engine behind a service interface. init sets up the engine singleton once
 * and reports the location-permission and Bluetooth states. registerRule builds a rule whose
 * evaluator forwards to the caller's RuleCallback, hands it to the engine and records it in a
 * two-level map guarded by mLock. The unregister methods and shutdown find rules in that map and
 * return them to the engine. doExecutor runs a named executor with JSON params, and updateData
 * passes a key/value pair to the data trigger. registerRule uses the engine without a null check,
 * so init must run first.
 */
package com.tmall.wireless.awareness_api.awareness.service;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.tmall.awareness_sdk.rule.AbsExecutor;
import com.tmall.awareness_sdk.rule.AbsTrigger;
import com.tmall.awareness_sdk.rule.DownloadCallback;
import com.tmall.awareness_sdk.rule.RuleEvaluator;
import com.tmall.awareness_sdk.rule.TriggerRegistry;
import com.tmall.wireless.awareness_api.awareness.plugin.trigger.DataTrigger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tb.AwarenessEngine;
import tb.AwarenessRule;
import tb.AwarenessService;
import tb.EventTracker;
import tb.ExecutorParams;

@Keep
public class TBAwarenessServiceImpl implements Serializable, AwarenessService {

    /**
     * Return codes for the int methods; registerRule signals failure with an empty string instead.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;

    private AwarenessEngine mAwarenessEngine;
    private Context mContext;
    /**
     * Outer key to a map of rule instance id to rule; every read and write of this map happens
     * under mLock, while engine calls happen outside it.
     */
    private ArrayMap<String, ArrayMap<String, AwarenessRule>> mValidRulesMap = new ArrayMap<>();

    final private Object mLock = new Object();

    @Override
    public int init(Context context) {
        // Only the first call fetches and initializes the engine; a later call changes mContext
        // but not the engine's context.
        if (mAwarenessEngine == null) {
            mAwarenessEngine = AwarenessEngine.getInstance();
            mAwarenessEngine.init(context, null);
        }
        mContext = context;
        // Reporting failures are swallowed, so they never change init's SUCCESS result.
        try {
            utReport();
        } catch (Throwable t) {
        }

        return SUCCESS;
    }

    @Override
    public int shutdown(String appKey) {
        // An empty key fails; otherwise the key's rules are unregistered and its map dropped, with
        // SUCCESS even when nothing was registered under it.
        if (TextUtils.isEmpty(appKey)) return ERROR;
        unRegisterRule(appKey);
        synchronized (mLock) {
            mValidRulesMap.remove(appKey);
        }
        return SUCCESS;
    }

    @Override
    public String registerRule(String ruleId, String appKey, String ruleName,
                               String triggerName, String executorName, RuleCallback callback) {
        // Any empty string or null callback returns "" without touching the engine.
        boolean valid = isRuleParamsValid(ruleId, appKey, ruleName, triggerName, executorName, callback);
        if (!valid) return "";
        AwarenessRule rule = new AwarenessRule.RuleBuilder()
                .setAppKey(appKey)
                .setRuleName(ruleName)
                .setTriggerName(triggerName)
                .setExecutorName(executorName)
                .setListener(new RuleEvaluator() {
                    // Both evaluate overloads return whatever the callback's check returns.
                    @Override
                    public boolean evaluate(String params, String info) {
                        return callback.check(params, info);
                    }

                    @Override
                    public boolean evaluate(String params) {
                        return callback.check(params);
                    }
                })
                .build();
        // The engine registration happens before the map update and outside the lock.
        mAwarenessEngine.registerRule(rule);
        synchronized (mLock) {
            ArrayMap<String, AwarenessRule> rules = mValidRulesMap.get(ruleId);
            // Creates the inner map on first use of a key; a rule with an existing instance id
            // replaces the earlier entry.
            if (rules == null) {
                rules = new ArrayMap<>();
                mValidRulesMap.put(ruleId, rules);
            }
            rules.put(rule.getId(), rule);
        }
        return rule.getId();
    }

    @Override
    public int unRegisterRule(String ruleId, String ruleInstanceId) {
        ArrayMap<String, AwarenessRule> rules;
        AwarenessRule rule;
        synchronized (mLock) {
            rules = mValidRulesMap.get(ruleId);
            // An unknown key or instance id gives ERROR; a found rule is unregistered but stays in
            // the map.
            if (rules == null) return ERROR;
            rule = rules.get(ruleInstanceId);
        }
        if (rule == null) return ERROR;
        mAwarenessEngine.unregisterRule(rule);
        return SUCCESS;
    }

    public int unRegisterRule(String appKey) {
        try {
            ArrayMap<String, AwarenessRule> rules;
            synchronized (mLock) {
                rules = mValidRulesMap.get(appKey);
                if (rules == null) return ERROR;
                // Copies the inner map under the lock so the engine calls below run unlocked on a
                // snapshot that concurrent registerRule calls cannot change.
                rules = new ArrayMap<>(rules);
            }
            for (int i = 0; i < rules.size(); i++) {
                AwarenessRule rule = rules.valueAt(i);
                if (rule != null) {
                    mAwarenessEngine.unregisterRule(rule);
                }
            }
        }catch (Throwable t){

        }
        // Errors are swallowed, so once the key is found the result is SUCCESS even if
        // unregistering throws.
        return SUCCESS;
    }

    public int fetchData(String ruleId, String businessId, final DataCallback callback) {
        return 0;
    }

    @Override
    public int doExecutor(String appKey, @NonNull String executorName,
                          @NonNull String executorParams) {
        // Both names must be non-empty; a missing executor, malformed JSON or a false result from
        // execute each give ERROR.
        if (!TextUtils.isEmpty(executorName) && !TextUtils.isEmpty(executorParams)) {
            AbsExecutor executor = DownloadCallback.getInstance().getExecutor(executorName);
            if (executor == null) return ERROR;
            try {
                JSONObject params = new JSONObject(executorParams);
                ExecutorParams executorParams1 = new ExecutorParams();
                executorParams1.name = executorName;
                executorParams1.params = params;
                boolean success = executor.execute(executorParams1);
                if (success) {
                    return SUCCESS;
                } else {
                    return ERROR;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ERROR;
        } else {
            return ERROR;
        }
    }

    public int updateData(String appKey, String dataKey, String dataValue) {
        // Notifies the trigger registered under that fixed name only if it is a DataTrigger, and
        // returns SUCCESS either way.
        AbsTrigger trigger = TriggerRegistry.getInstance().getTrigger("taobaoData");
        if (trigger instanceof DataTrigger) {
            ((DataTrigger) trigger).notifyDataChanged(dataKey, dataValue);
        }
        return SUCCESS;
    }

    private boolean isRuleParamsValid(String appKey, String appSecret, String token, String eventType,
                                      String scene, RuleCallback callback) {
        // Checked by position: each of the five strings must be non-empty and the callback
        // non-null.
        if (TextUtils.isEmpty(appKey)) return false;
        if (TextUtils.isEmpty(appSecret)) return false;
        if (TextUtils.isEmpty(token)) return false;
        if (TextUtils.isEmpty(eventType)) return false;
        if (TextUtils.isEmpty(scene)) return false;
        if (callback == null) return false;
        return true;
    }

    private void utReport(){
        // Each check sends one tracking event with the value "on" or "off".
        checkPermission();
        checkBluetoothState();
    }

    private void checkPermission(){
        // Below Android M no location event is sent, since permissions are granted at install time
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // 检测是否有定位权限
        boolean permissionAccessFineLocationAllowed = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!permissionAccessFineLocationAllowed) {
            EventTracker.track("Awareness", 19999, "SentryTrigger_location_permission", "off", "", null);
        } else {
            EventTracker.track("Awareness", 19999, "SentryTrigger_location_permission", "on", "", null);
        }
    }


    private void checkBluetoothState(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter reports "off", the same as a disabled one.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
            EventTracker.track("Awareness", 19999, "Sentry_bluetooth_switch", "on", "", null);
        } else {
            EventTracker.track("Awareness", 19999, "Sentry_bluetooth_switch", "off", "", null);
        }
    }

}
