/*
 * Delegates auth to the wallet plugin cashier service in one synchronous call. It passes the whole
 * auth message as a JSON string, together with an environment string fetched from another service.
 * On success it extracts memo from the result JSON, hands it to OtpSeedUpdate as channel info and
 * returns the result without memo.
 */
package com.alipay.android.phone.inside.barcode.auth.provider;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.util.OtpSeedUpdate;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ThirdPartyAuthProvider extends AbstractAuthProvider {

    /**
     * KEY_CODE, KEY_RESULT and the code values repeat the base class names and values, so
     * references in this class resolve to these fields.
     */
    static final String CASHIER_SERVICE_INSIDE_ENV = "com.alipay.android.phone.inside.INSIDE_ENV";
    static final String KEY_CODE                   = "code";
    static final String CODE_SUCCESS               = "SUCCESS";
    static final String CODE_FAILED                = "FAILED";
    static final String CODE_TIMEOUT               = "TIMEOUT";
    static final String KEY_RESULT                 = "result";

    @Override
    public Bundle startAuth(JSONObject authMessage) throws Exception {
        Bundle params = new Bundle();
        params.putString("args", authMessage.toString());
        params.putString("insideEnv", getInsideEnv());
        Bundle ret = (Bundle) ServiceExecutor.startServiceForResult("WALLET_PLUGIN_CASHIER_AUTH_SERVICE", params);
        return buildResult(ret);
    }

    private String getInsideEnv() throws Exception {
        Bundle params = new Bundle();
        params.putString("biz", "barCodeAuth");
        return (String) ServiceExecutor.startServiceForResult(CASHIER_SERVICE_INSIDE_ENV, params);
    }

    private Bundle buildResult(Bundle authResult) {
        if (TextUtils.equals(authResult.getString(KEY_CODE), CODE_SUCCESS)) {
            String result = authResult.getString(KEY_RESULT);
            // Any parse, decode or save failure is only logged, and the result stays exactly as
            // the service returned it.
            try {
                JSONObject jo = new JSONObject(result);
                String memo = URLDecoder.decode(jo.optString("memo", ""), "UTF-8");
                // Strips one brace from each end of a doubly braced memo, e.g. "{{a:1}}" becomes
                // "{a:1}".
                if (memo.startsWith("{{") && memo.endsWith("}}")) {
                    memo = memo.substring(1, memo.length() - 1);
                }

                new OtpSeedUpdate().saveChannelInfo(memo);

                jo.remove("memo");
                authResult.putString("result", jo.toString());
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }

        }

        return authResult;
    }

}
