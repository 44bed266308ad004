/*
 * Stand-in for Alipay's device security SDK (com.alipay.apmobilesecuritysdk.face.APSecuritySdk),
 * whose server issues the device tokens. Here each token is a random id made once on this device
 * and kept in the app's shared preferences.
 */
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class APSecuritySdk {
    private static APSecuritySdk instance;
    private final Context context;

    public static class TokenResult {
        public String apdidToken;
        public String umidToken;
    }

    private APSecuritySdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized APSecuritySdk getInstance(Context context) {
        if (instance == null) {
            instance = new APSecuritySdk(context);
        }
        return instance;
    }

    public TokenResult getTokenResult() {
        TokenResult result = new TokenResult();
        result.apdidToken = token("apdidToken");
        result.umidToken = token("umidToken");
        return result;
    }

    private synchronized String token(String key) {
        SharedPreferences sp = context.getSharedPreferences("ap_security_sdk", Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            sp.edit().putString(key, value).apply();
        }
        return value;
    }
}
