/*
 * Looks up the pay result of one dynamic code. It reads the code and a target flag from the input
 * Bundle, hands the code to OtpManager's Alipay query or its Taobao query, and returns that JSON
 * result unchanged.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

/**
 * Sync service: query the pay result of a dynamic code
 *
 */
public class QueryCodeService extends AbstractInsideService<Bundle, JSONObject> {

    @Override
    public JSONObject startForResult(final Bundle params) throws Exception {
        LoggerFactory.getTraceLogger().info("inside", "QueryCodeService start");

        String token = params.getString("dynamicId");
        // A missing flag counts as false, so a caller that leaves it out gets the Taobao query.
        boolean isForAlipay = params.getBoolean("isForAlipay", false);

        JSONObject queryResult = null;
        try {
            if (isForAlipay) {
                queryResult = OtpManager.getInstance().queryPayResult(token);
            } else {
                queryResult = OtpManager.getInstance().queryTaoPayResult(token);
            }
        } catch (Throwable e) {
            // Any Throwable, errors included, is wrapped with its cause so it fits the declared
            // throws Exception.
            throw new Exception(e);
        }
        return queryResult;
    }
}
