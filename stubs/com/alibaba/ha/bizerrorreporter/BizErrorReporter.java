/*
 * Stand-in for the HA business error SDK (com.alibaba.ha.bizerrorreporter.BizErrorReporter): it
 * sends business error reports to the HA server. Nothing is uploaded here: a report goes to logcat,
 * and without a context (SDK not started) it is dropped.
 */
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class BizErrorReporter {
    private static final String TAG = "BizErrorReporter";
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        if (context == null || module == null) {
            return;
        }
        Log.w(TAG, module.businessType + " " + module.exceptionCode + " [" + module.aggregationType + "] "
                + module.exceptionDetail + " " + module.exceptionArg1 + " " + module.exceptionArg2 + " " + module.exceptionArg3);
    }
}
