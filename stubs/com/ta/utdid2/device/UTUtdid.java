/*
 * Stand-in for the UTDID device-id SDK (com.ta.utdid2.device.UTUtdid): makes a random
 * 24-character device id once and keeps it in the app's shared preferences.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTUtdid {
    private static final String PREFS = "ut_utdid";
    private static final String KEY = "utdid";
    private static UTUtdid instance;

    private final Context context;
    private String value;

    private UTUtdid(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UTUtdid instance(Context context) {
        if (instance == null) {
            instance = new UTUtdid(context);
        }
        return instance;
    }

    public synchronized String getValue() {
        if (value == null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            value = sp.getString(KEY, null);
            if (value == null) {
                byte[] bytes = new byte[18];
                new SecureRandom().nextBytes(bytes);
                value = Base64.encodeToString(bytes, Base64.NO_WRAP);
                sp.edit().putString(KEY, value).apply();
            }
        }
        return value;
    }
}
