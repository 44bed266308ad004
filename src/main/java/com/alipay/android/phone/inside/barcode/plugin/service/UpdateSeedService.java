/*
 * Updates the OTP seed by passing a recheck flag and an optional seed from the input Bundle to
 * OtpManager.updateOtp, then returns its boolean outcome.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;

/**
 * Sync service: update the OTP seed
 *
 */
public class UpdateSeedService extends AbstractInsideService<Bundle, Boolean> {

    final static String PARAMS_OPT_SEED = "otp_seed";
    final static String PARAMS_UPDATE_CHECK_PARAMS = "update_check_params";

    @Override
    public Boolean startForResult(Bundle params) throws Exception {
        // Defaults to true when the key is absent; the seed below defaults to null.
        boolean mechineChanged = params.getBoolean(PARAMS_UPDATE_CHECK_PARAMS, true);
        String tokenSeed = params.getString(PARAMS_OPT_SEED, null);
        return OtpManager.getInstance().updateOtp(mechineChanged,tokenSeed);
    }
}
