/*
 * Returns OtpManager's current status check as a Boolean; the request Bundle is never read.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;

/**
 * 查询当前状态码
 */
public class CheckStatusService extends AbstractInsideService<Bundle, Boolean> {

    @Override
    public Boolean startForResult(Bundle params) throws Exception {
        return OtpManager.getInstance().checkStatus();
    }

}
