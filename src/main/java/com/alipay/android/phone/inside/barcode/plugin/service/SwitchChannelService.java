/*
 * Switches the pay channel by starting the cashier pay service with an order_info string and
 * blocking the calling thread until the cashier calls back. On a resultStatus of "10000", the
 * returned "result" text is stored as the last code config, and the refreshed config goes back as
 * resultValue with resultCode SUCCESS. Any other outcome yields FAILED with an empty value. The
 * callback thread and the waiting caller meet through a per-call done flag guarded by one shared
 * monitor.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.barcode.generate.CodeConfigManager;
import com.alipay.android.phone.inside.barcode.generate.model.ChannelPolicy;
import com.alipay.android.phone.inside.barcode.generate.model.CodeConfig;
import com.alipay.android.phone.inside.commonbiz.ids.InsideChannel;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

/**
 * Sync service: switch the pay channel through the cashier
 *
 */
public class SwitchChannelService extends AbstractInsideService<JSONObject, Bundle> {

    final static String CODE_SUCCESS = "SUCCESS";
    final static String CODE_FAILED = "FAILED";
    final static String TAG = "inside";

    /**
     * One monitor is shared by every instance and call. notifyAll wakes every waiting caller, and
     * each goes back to sleep unless its own done flag is set.
     */
    final static Object LOCK = new Object();

    @Override
    public Bundle startForResult(JSONObject params) throws Exception {
        final Bundle data = new Bundle();
        Bundle cashierResult = new Bundle();
        // Set by notifyLock, so a callback that comes before waitLock is not missed.
        final boolean[] done = new boolean[1];

        final Bundle extInfos = new Bundle();
        extInfos.putString("order_info", getExternalInfo());

        ServiceExecutor.startService("com.alipay.android.phone.inside.PHONE_CASHIER_PAY",
            extInfos,
            new IInsideServiceCallback<Bundle>() {
                @Override
                public void onComplted(Bundle bundle) {
                    if (bundle != null) {
                        // A null bundle leaves cashierResult empty, and an empty result later
                        // reads as a failed switch.
                        cashierResult.putAll(bundle);
                    }
                    notifyLock(done);
                }

                @Override
                public void onException(Throwable throwable) {
                    LoggerFactory.getTraceLogger().error(TAG, throwable);
                    // The error is only logged; the waiter is released with an empty
                    // cashierResult, so the call returns FAILED.
                    notifyLock(done);
                }
            });
        // block until the cashier callback arrives
        waitLock(done);

        if (isSwitchSuccess(cashierResult)) {
            String resultValue = getSwitchResult(cashierResult);
            updateCodeConfig(resultValue);
            // The config is read back after the update, so the caller sees it as CodeConfigManager
            // now holds it; a null config becomes an empty resultValue.
            CodeConfig codeConfig = CodeConfigManager.getInstance().getCodeConfig(
                getContext(), ChannelPolicy.LAST_SELECT);
            return buildResult(CODE_SUCCESS, codeConfig == null ? "" : codeConfig.serializeSimpleJson());
        } else {
            return buildResult(CODE_FAILED, "");
        }
    }

    private String getSwitchResult(Bundle cashierResult) {
        return cashierResult.getString("result");
    }

    private void updateCodeConfig(String result) {
        // Wraps bare key-value text in braces: "a":1 becomes {"a":1}. Text that starts with { or
        // ends with } is passed through as is.
        if (!result.startsWith("{") && !result.endsWith("}")) {
            result = "{" + result + "}";
        }
        CodeConfigManager.getInstance().updateLastCodeConfig(getContext(), result);
    }

    private Bundle buildResult(String resultCode, String resultValue) {
        final Bundle result = new Bundle();
        result.putString("resultCode", resultCode);
        result.putString("resultValue", resultValue);
        return result;
    }

    private boolean isSwitchSuccess(Bundle cashierResult) {
        String resultStatus = cashierResult.getString("resultStatus");
        // This is an exact string match, so only "10000" counts; a missing status is null and
        // fails.
        return TextUtils.equals("10000", resultStatus);
    }

    private String getExternalInfo() {
        String userId = RunningConfig.getUserId();
        if (userId == null) {
            userId = "";
        }

        // Stays empty when there is no last code config or it has no assignedChannel.
        String assigned_channel = "";
        Bundle codeConfig = OtpManager.getInstance().getLastCodeConfig();
        if (codeConfig != null) {
            assigned_channel = codeConfig.getString("assignedChannel", "");
        }
        final String EXTERNAL_INFO_ALIPAY = "biz_type=switch_channel&biz_identity=userassets10001&user_id=%s&trade_from=6003&app_name=%s&assigned_channel=%s";
        final String EXTERNAL_INFO_TAOBAO = "biz_type=switch_channel&biz_identity=userassets10001&user_id=%s&trade_from=6003&app_name=%s&assigned_channel=%s&extern_token=%s";

        String externInfo;
        // Taobao builds add app_name=tb and the OutsideConfig sid as extern_token; every other
        // channel uses app_name=inside. Example: user u1 on a non-Tao channel with no saved config
        // gives ...&user_id=u1&trade_from=6003&app_name=inside&assigned_channel= with the channel
        // left empty.
        if (StaticConfig.getInsideChannel() == InsideChannel.Tao) {
            externInfo = String.format(EXTERNAL_INFO_TAOBAO, userId, "tb", assigned_channel, OutsideConfig.getSid());
        } else {
            externInfo = String.format(EXTERNAL_INFO_ALIPAY, userId, "inside", assigned_channel);
        }

        return externInfo;
    }

    private void notifyLock(boolean[] done) {
        synchronized (LOCK) {
            // The flag is set inside the lock before notifying, so a waiter that checks it under
            // the same lock cannot miss the signal.
            done[0] = true;
            LOCK.notifyAll();
        }
    }

    private void waitLock(boolean[] done) {
        synchronized (LOCK) {
            try {
                // Looping on the flag covers spurious wakeups and wakeups meant for another caller
                // sharing LOCK.
                while (!done[0]) {
                    LOCK.wait();
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
    }
}
