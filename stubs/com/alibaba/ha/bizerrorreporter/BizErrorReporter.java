// Stand-in for the crash-report SDK's business error reporter (com.alibaba.ha.bizerrorreporter.BizErrorReporter):
// there is no report server here, so a report goes to the Android log, as the SDK logs what it sends.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class BizErrorReporter {

    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        if (module == null) {
            return;
        }
        Log.w("BizErrorReporter", module.businessType + " " + module.aggregationType + " " + module.exceptionCode
                + "\n" + module.exceptionDetail, module.throwable);
    }
}
