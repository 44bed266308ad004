/*
 * Runs an auth through the cashier service and turns its asynchronous callback into a blocking
 * return value. startAuth reads authBizData, runs the account-uniformity step, then calls
 * startCashierAuth. That method sends the order with extended params and waits on a per-instance
 * lock until the callback writes a code into the shared result bundle. On a successful status the
 * callback wraps the cashier result as JSON and stores the OTP seed taken from memo.
 */
package com.alipay.android.phone.inside.barcode.auth.provider;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.util.OtpSeedUpdate;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

import org.json.JSONObject;

public class AlipayAuthProvider extends AbstractAuthProvider {
    private static final String PARAMS_EXTEND_PARAMS = "extend_params";
    private static final String PARAM_AUTH_INFO      = "auth_info";

    /**
     * Shared by every call on this instance. notifyAll wakes all waiters and each re-checks its
     * own result bundle, so concurrent calls do not take each other's results.
     */
    private final Object        CASHIER_AUTH_LOCK    = new Object();

    @Override
    public Bundle startAuth(final JSONObject authMessage) throws Exception {
        String orderInfo = authMessage.optString("authBizData");

        dealUniformity(authMessage);

        return startCashierAuth(orderInfo);
    }

    private String getExtendParams() {
        Bundle content = new Bundle();
        content.putString("bizType", "innerQrCodeAuth");

        // Falls back to an empty string when the service throws or the cast fails; a null reply
        // from the service is passed through as null.
        String extParam = "";
        try {
            extParam = (String) ServiceExecutor.startServiceForResult("com.alipay.android.phone.inside.EXTEND_PARAMS", content);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }

        return extParam;
    }

    /**
     * 启动收银台完成支付/授权，并等待回调结果
     *
     * @param orderInfo    支付信息字符串
     */
    protected Bundle startCashierAuth(String orderInfo) {
        LoggerFactory.getBehaviorLogger().addBehavior("auth", BehaviorType.EVENT, "CashierAuthStart");

        Bundle data = new Bundle();
        final Bundle result = new Bundle();

        data.putString(PARAM_AUTH_INFO, orderInfo);
        data.putString(PARAMS_EXTEND_PARAMS, getExtendParams());

        // The callback fills result. The calling thread then blocks below with no timeout until
        // onComplted or onException has set KEY_CODE and notified.
        ServiceExecutor.startService("com.alipay.android.phone.inside.PHONE_CASHIER_PAY", data, getAuthCallback(result));

        synchronized (CASHIER_AUTH_LOCK) {
            try {
                // The loop covers a callback that finishes before this thread reaches wait:
                // KEY_CODE is already present and no wait happens. An interruption leaves the loop
                // through the catch, so the returned bundle may then lack KEY_CODE.
                while (!result.containsKey(KEY_CODE)) {
                    CASHIER_AUTH_LOCK.wait();
                }
            } catch (Throwable throwable) {
                LoggerFactory.getExceptionLogger().addException("auth", "CashierAuthWaitEx", throwable);
            }
        }
        LoggerFactory.getBehaviorLogger().addBehavior("auth", BehaviorType.EVENT, "CashierAuthEnd");
        return result;
    }

    private IInsideServiceCallback getAuthCallback(final Bundle result) {
        return new IInsideServiceCallback<Bundle>() {
            @Override
            public void onComplted(Bundle value) {
                LoggerFactory.getTraceLogger().print(TAG, "cashier auth result:" + (value == null ? "" : value.toString()));
                try {
                    String resultStatus = value.getString("resultStatus");
                    LoggerFactory.getBehaviorLogger().addBehavior("auth", BehaviorType.EVENT, "CashierAuthEnd|" + resultStatus);
                    // Only the status "9000" takes the success path; any other status, including
                    // null, yields FAILED. A null value bundle throws on getString and is handled
                    // by the catch.
                    if (TextUtils.equals("9000", resultStatus)) {
                        String memo = value.getString("memo");
                        String cashierResult = value.getString("result");

                        result.putString(KEY_RESULT, getResult(cashierResult));
                        new OtpSeedUpdate().saveOtpSeed(memo, true);
                        // KEY_CODE is written last because its presence is what releases the
                        // waiter, so KEY_RESULT must already be in place. If saving the seed
                        // throws, the catch marks FAILED while KEY_RESULT stays set.
                        result.putString(KEY_CODE, VALUE_SUCCESS);
                    } else {
                        LoggerFactory.getBehaviorLogger().addBehavior("auth", BehaviorType.EVENT, "CashierAuthFailed", "result:" + value.toString());
                        result.putString(KEY_CODE, VALUE_FAILED);
                    }

                } catch (Throwable throwable) {
                    result.putString(KEY_CODE, VALUE_FAILED);
                    LoggerFactory.getExceptionLogger().addException("auth", "CashierAuthCompltedEx", throwable);
                } finally {
                    // Notifying in finally releases the waiter on every path through onComplted,
                    // including the exception path.
                    synchronized (CASHIER_AUTH_LOCK) {
                        CASHIER_AUTH_LOCK.notifyAll();
                    }
                }
            }

            @Override
            public void onException(Throwable throwable) {
                result.putString(KEY_CODE, VALUE_FAILED);
                LoggerFactory.getExceptionLogger().addException("auth", "CashierAuthEndEx", throwable);

                synchronized (CASHIER_AUTH_LOCK) {
                    CASHIER_AUTH_LOCK.notifyAll();
                }
            }
        };
    }

    /**
     * Wraps the raw cashier string under the result key, e.g. "abc" becomes {"result":"abc"}. A
     * null string leaves the object empty, because org.json's put removes null mappings.
     */
    protected String getResult(String cashierResult) throws Exception {
        JSONObject resultObject = new JSONObject();
        resultObject.put(KEY_RESULT, cashierResult);
        return resultObject.toString();
    }
}
