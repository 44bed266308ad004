/*
 * A process-wide static holder for the host's IRangerCompat, plus a per-thread RangerOptions slot.
 * The context, version, user and utdid getters all call the stored compat, so setCompat must run
 * before them or they throw a NullPointerException.
 */
package com.taobao.ranger;

import android.content.Context;

import com.taobao.ranger.api.IRangerCompat;
import com.taobao.ranger.api.RangerOptions;
import com.taobao.ranger3.util.RangerLog;

public class RangerEnv {
    public static final ThreadLocal<RangerOptions> options = new ThreadLocal<>();
    public static IRangerCompat compat;
    public static boolean IGNORE_LIMIT_RULE = false;
    public static boolean DEBUG = false;

    public static void setCompat(IRangerCompat mCompat) {
        compat = mCompat;
    }

    public static Context getGlobalContext() {
        return getCompat().getGlobalContext();
    }

    /*
     * @deprecated 请使用 setCompat
     */
    @Deprecated
    public static void setGlobalContext(Context context) {
        // In debug mode this removed call fails with an exception; otherwise it is only logged and
        // the context is dropped.
        if (DEBUG) {
            throw new RuntimeException("'setGlobalContext' is no longer support, use 'setCompat' instead");
        } else {
            RangerLog.e("'setGlobalContext' is no longer support, use 'setCompat' instead");
        }
    }

    public static String getAppVersion() {
        return getCompat().getAppVersion();
    }

    public static String getRangerVersion() {
        // Builds the version string from a fixed prefix followed by the compat's user id.
        return "4.0_" + getCompat().getUserId();
    }

    public static String getUtdid() {
        return getCompat().getUtdid();
    }

    public static IRangerCompat getCompat() {
        return compat;
    }
}
