/*
 * Stand-in for the inside SDK's result codes of the barcode pre-check (api.result.code.PreCheckCode).
 */
package com.alipay.android.phone.inside.api.result.code;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class PreCheckCode extends ResultCode {
    public static final PreCheckCode SUCCESS = new PreCheckCode("SUCCESS", "success");
    public static final PreCheckCode FAILED = new PreCheckCode("FAILED", "failed");
    public static final PreCheckCode UNAUTH = new PreCheckCode("UNAUTH", "not authorized");

    protected PreCheckCode(String value, String memo) {
        super(value, memo);
    }

    public static PreCheckCode parse(String value) {
        return parse(value, SUCCESS, FAILED, UNAUTH);
    }
}
