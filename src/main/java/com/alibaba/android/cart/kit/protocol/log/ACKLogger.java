/*
 * Static front for logging that forwards debug and error messages to an IACKLogger. A message goes
 * out when sOn is set or when the logger reports that level as loggable for the module.
 */
package com.alibaba.android.cart.kit.protocol.log;

import android.util.Log;

import com.alibaba.android.cart.kit.protocol.pkg.ACKPackage;
import com.taobao.tao.purchase.inject.ExternalInject;

public class ACKLogger {

    /**
     * When true, both d and e bypass the isLoggable check.
     */
    private static boolean sOn = false;

    @ExternalInject
    private static IACKLogger sLogger = DefaultLogger.INSTANCE;

    private ACKLogger() {
    }

    public static boolean isLoggable(String module, int level) {
        return sLogger.isLoggable(module, level);
    }

    public static void d(String module, String message) {
        if (sOn || isLoggable(module, Log.DEBUG)) {
            sLogger.d(module, message);
        }
    }

    public static void e(String module, String message) {
        if (sOn || isLoggable(module, Log.ERROR)) {
            sLogger.e(module, message);
        }
    }

    private static class DefaultLogger implements IACKLogger {
        public static final DefaultLogger INSTANCE = new DefaultLogger();

        @Override
        public void d(String module, String message) {
            String tag = "AliCart." + module;
        }

        @Override
        public void e(String module, String message) {
            // The module is prefixed to form the tag, e.g. module "Cart" gives tag "AliCart.Cart".
            String tag = "AliCart." + module;
            Log.e(tag, message);
        }

        @Override
        public boolean isLoggable(String module, int level) {
            // Error level is always loggable; other levels pass only when ACKPackage.debug() is
            // true, so with the default package info Log.DEBUG yields false.
            return ACKPackage.debug() || Log.ERROR == level;
        }
    }
}
