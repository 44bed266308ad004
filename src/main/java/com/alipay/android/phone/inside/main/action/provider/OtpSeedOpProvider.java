/*
 * Runs the seed-delete service synchronously with null params; any throwable, including a missing
 * service, is logged to the exception logger under otp and DeleteSeedEx and is never rethrown.
 */
package com.alipay.android.phone.inside.main.action.provider;

import com.alipay.android.phone.inside.barcode.plugin.BarcodePlugin;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

/**
 * @Introduction : OTP种子操作的provider
 */
public class OtpSeedOpProvider {

    public void deleteSeed() {
        try {
            ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_DELETE_SEED, null);
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException("otp", "DeleteSeedEx", e);
        }
    }
}
