/*
 * Reports an Umbrella trace record to the BizErrorReporter service as a business error of type
 * UMBRELLA_ERROR. The caller's code becomes the exception code, and the record's JSON form becomes
 * the detail.
 */
package com.alibaba.android.umbrella.trace;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class SendErrorMsg {
    public static void sendJsError(Context context, UmbrellaInfo uinfo, String errorCode, String errMsg) {
        // A null record sends nothing, because the report detail is built from it.
        if (uinfo == null) {
            return;
        }

        BizErrorModule module = new BizErrorModule();
        module.aggregationType = AggregationType.CONTENT;
        module.businessType = "UMBRELLA_ERROR";
        module.exceptionCode = errorCode;
        module.exceptionDetail = uinfo.toJsonString();
        module.exceptionVersion = "1.0";
        BizErrorReporter.getInstance().send(context, module);
    }
}
