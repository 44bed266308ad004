/*
 * Turns the asynchronous logout service into a blocking call: startAction starts it through
 * ServiceExecutor, then waits on LOGOUT_LOCK up to five seconds while a callback sets the result
 * code, marks done and calls notifyLogoutComplete to wake it. The lock belongs to the instance;
 * result and done are new for each call.
 */
package com.alipay.android.phone.inside.main.action.provider;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.code.LogoutCode;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.proxy.util.ServiceNames;

import org.json.JSONObject;

/**
 * @Introduction : 退出的provider
 */
public class ManfLogoutProvider {

    private final Object LOGOUT_LOCK = new Object();
    private static final String TAG = "inside";

    public OperationResult<LogoutCode> startAction(String bizType, JSONObject data) {
        LoggerFactory.getTraceLogger().print(TAG, "ManfLogoutProvider::startAction");

        // Starts as SUCCESS, so if no callback arrives within the wait the caller still gets
        // SUCCESS.
        final OperationResult<LogoutCode> result = new OperationResult<LogoutCode>(LogoutCode.SUCCESS, bizType);
        final boolean[] done = new boolean[1];
        ServiceExecutor.startService(ServiceNames.LOGOUT_PLUGIN_EXTERNAL_SERVICE, data,
                new IInsideServiceCallback() {
                    @Override
                    public void onException(Throwable e) {
                        LoggerFactory.getTraceLogger().print(TAG, "ManfLogoutProvider::onException");
                        result.setCode(LogoutCode.FAILED);
                        done[0] = true;
                        notifyLogoutComplete();
                    }

                    @Override
                    public void onComplted(Object data) {
                        LoggerFactory.getTraceLogger().print(TAG, "ManfLogoutProvider::onComplted");
                        result.setCode(LogoutCode.SUCCESS);
                        // deleteSeed runs only after a successful logout, and before the waiting
                        // thread is woken.
                        new OtpSeedOpProvider().deleteSeed();
                        done[0] = true;
                        notifyLogoutComplete();

                    }
                });

        synchronized (LOGOUT_LOCK) {
            try {
                // Skips the wait when a callback already finished before this thread took the
                // lock; its notify would have been missed, costing the full 5000 ms.
                if (!done[0]) {
                    LOGOUT_LOCK.wait(5000);
                }
            } catch (Throwable e) {
                LoggerFactory.getExceptionLogger().addException("auth", "LogoutWaitEx", e);
            }
            return result;
        }
    }

    private void notifyLogoutComplete() {
        synchronized (LOGOUT_LOCK) {
            LOGOUT_LOCK.notifyAll();
        }
    }
}
