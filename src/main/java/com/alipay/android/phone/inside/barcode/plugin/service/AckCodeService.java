/*
 * Acknowledges a pay result for a dynamic code, sending it to the Alipay or the Taobao
 * acknowledgement depending on the isForAlipay flag.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

/**
 * 条码ACK
 */
public class AckCodeService extends AbstractInsideService<Bundle, Bundle> {

    @Override
    public Bundle startForResult(Bundle params) throws Exception {
        LoggerFactory.getTraceLogger().info("inside", "AckCodeService start");
        String dynamicId = params.getString("dynamicId");
        // A missing flag defaults to false, so the Taobao path is taken unless the caller sets it;
        // an empty Bundle is always returned.
        boolean isForAlipay = params.getBoolean("isForAlipay", false);
        if (isForAlipay) {
            OtpManager.getInstance().payResultAck(dynamicId);
        } else {
            OtpManager.getInstance().taoPayResultAck(dynamicId);
        }
        return new Bundle();
    }

}
