/*
 * Stand-in for the inside SDK's result codes of the account info action (api.result.basecode.AccountInfoCode).
 */
package com.alipay.android.phone.inside.api.result.basecode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class AccountInfoCode extends ResultCode {
    public static final AccountInfoCode SUCCESS = new AccountInfoCode("SUCCESS", "success");
    public static final AccountInfoCode FAILED = new AccountInfoCode("FAILED", "failed");

    protected AccountInfoCode(String value, String memo) {
        super(value, memo);
    }

    public static AccountInfoCode parse(String value) {
        return parse(value, SUCCESS, FAILED);
    }
}
