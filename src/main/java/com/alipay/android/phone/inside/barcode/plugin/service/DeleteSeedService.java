/*
 * Deletes the stored OTP seed through OtpManager and always returns null, so callers receive no
 * result Bundle.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;

/**
 * 删除种子
 */
public class DeleteSeedService extends AbstractInsideService<Bundle, Bundle> {

    @Override
    public Bundle startForResult(Bundle params) throws Exception {
        OtpManager.getInstance().deleteSeed();
        return null;
    }

}
