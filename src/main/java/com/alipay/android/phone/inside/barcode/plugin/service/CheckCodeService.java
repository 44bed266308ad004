/*
 * Answers a scanner's check of the current barcode authorisation with a one-key Bundle whose
 * resultCode is SUCCESS or UNAUTH.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.barcode.util.UserIdUtil;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;

import org.json.JSONObject;

/**
 * 扫码器 验证授权码
 */
public class CheckCodeService extends AbstractInsideService<JSONObject, Bundle> {
    static final String KEY_RESULT_CODE = "resultCode";
    static final String CODE_SUCCESS    = "SUCCESS";
    static final String CODE_FAILED     = "FAILED";
    static final String CODE_UNAUTH     = "UNAUTH";

    @Override
    public Bundle startForResult(JSONObject params) throws Exception {
        boolean result = false;
        Bundle bundle;
        // A user id mismatch ends the check before OtpManager is asked. A false checkBarcode
        // result also maps to UNAUTH, so callers see only those two codes.
        if (!UserIdUtil.matchAlipayUserId(params)) {
            bundle = buildResult(CODE_UNAUTH);
        } else {
            result = OtpManager.getInstance().checkBarcode();
            bundle = result ? buildResult(CODE_SUCCESS) : buildResult(CODE_UNAUTH);
        }
        return bundle;
    }

    /**
     * The result holds only the resultCode key.
     */
    private Bundle buildResult(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RESULT_CODE, code);
        return bundle;
    }

}
