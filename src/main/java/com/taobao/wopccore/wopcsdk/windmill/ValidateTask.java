/*
 * Runs the processor's onAPIValidate for the auth context off the calling thread. If that throws,
 * it logs the error and notifies the shared ValidateResult so a waiter is released without
 * validate being changed.
 */
package com.taobao.wopccore.wopcsdk.windmill;

import android.os.AsyncTask;

import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.wopccore.utils.LogUtils;

class ValidateTask extends AsyncTask<Void, Void, Void> {

    WindmillProcessor processor;
    BridgeAuthContext authContext;
    WMLAPIValidateProcessor.ValidateResult validateResult;
    String appKey;

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            processor.onAPIValidate(authContext);
        } catch (Exception e) {
            LogUtils.e("[WindmillProcessor]", appKey + " onValidate error ", e);
            // Without this notify, a thread waiting on the result would not be woken after the
            // exception.
            synchronized (validateResult) {
                validateResult.notify();
            }
        }
        return null;
    }
}
