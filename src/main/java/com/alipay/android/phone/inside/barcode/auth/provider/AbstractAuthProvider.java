/*
 * Base for auth providers: subclasses implement startAuth, and may call dealUniformity to run the
 * account-uniformity service on the auth message first. The constants name the keys and code
 * values of the result bundle that subclasses fill.
 */
package com.alipay.android.phone.inside.barcode.auth.provider;

import android.os.Bundle;

import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

public abstract class AbstractAuthProvider {
    protected static final String TAG = "inside";
    static final String         KEY_RESULT = "result";
    static final String         KEY_CODE = "code";
    static final String         VALUE_SUCCESS = "SUCCESS";
    static final String         VALUE_FAILED = "FAILED";
    static final String         VALUE_TIMEOUT = "TIMEOUT";

    public abstract Bundle startAuth(final JSONObject authMessage) throws Exception;

    /**
     * Sets reLogin to false on the caller's own message object, then passes it to the service. The
     * returned bundle is only logged and any failure is swallowed, so auth continues either way.
     */
    protected void dealUniformity(JSONObject authMessage) {
        try {
            authMessage.put("reLogin", false);
            Bundle accountUniformityResult = (Bundle) ServiceExecutor
                    .startServiceForResult("COMMONBIZ_SERVICE_ACCOUNTUNIFORMITY", authMessage);
            LoggerFactory.getTraceLogger().print(TAG, "AbstractAuthProvider::dealUniformity > " + accountUniformityResult);
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, throwable);
        }
    }
}
