/*
 * Stand-in for the inside SDK's result codes of the account manager action (api.result.basecode.AccountManagerCode).
 */
package com.alipay.android.phone.inside.api.result.basecode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class AccountManagerCode extends ResultCode {
    public static final AccountManagerCode SUCCESS = new AccountManagerCode("SUCCESS", "success");
    public static final AccountManagerCode FAILED = new AccountManagerCode("FAILED", "failed");

    protected AccountManagerCode(String value, String memo) {
        super(value, memo);
    }

    public static AccountManagerCode parse(String value) {
        return parse(value, SUCCESS, FAILED);
    }
}
