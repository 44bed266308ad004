/*
 * Stand-in for the inside SDK's result codes of logout (api.result.code.LogoutCode).
 */
package com.alipay.android.phone.inside.api.result.code;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class LogoutCode extends ResultCode {
    public static final LogoutCode SUCCESS = new LogoutCode("SUCCESS", "success");
    public static final LogoutCode FAILED = new LogoutCode("FAILED", "failed");

    protected LogoutCode(String value, String memo) {
        super(value, memo);
    }

    public static LogoutCode parse(String value) {
        return parse(value, SUCCESS, FAILED);
    }
}
