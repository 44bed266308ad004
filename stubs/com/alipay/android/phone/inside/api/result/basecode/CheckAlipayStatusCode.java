/*
 * Stand-in for the inside SDK's result codes of the Alipay status check (api.result.basecode.CheckAlipayStatusCode).
 */
package com.alipay.android.phone.inside.api.result.basecode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class CheckAlipayStatusCode extends ResultCode {
    public static final CheckAlipayStatusCode SUCCESS = new CheckAlipayStatusCode("SUCCESS", "success");
    public static final CheckAlipayStatusCode FAILED = new CheckAlipayStatusCode("FAILED", "failed");

    protected CheckAlipayStatusCode(String value, String memo) {
        super(value, memo);
    }

    public static CheckAlipayStatusCode parse(String value) {
        return parse(value, SUCCESS, FAILED);
    }
}
