/*
 * Stand-in for the inside SDK's result codes of the barcode authorization (api.result.code.AuthCode).
 */
package com.alipay.android.phone.inside.api.result.code;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class AuthCode extends ResultCode {
    public static final AuthCode SUCCESS = new AuthCode("SUCCESS", "success");
    public static final AuthCode FAILED = new AuthCode("FAILED", "failed");
    public static final AuthCode UNAUTH = new AuthCode("UNAUTH", "not authorized");

    protected AuthCode(String value, String memo) {
        super(value, memo);
    }

    public static AuthCode parse(String value) {
        return parse(value, SUCCESS, FAILED, UNAUTH);
    }
}
