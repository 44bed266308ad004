/*
 * Stand-in for the inside SDK's result codes of the account logout action (api.result.basecode.AccountLogoutCode).
 */
package com.alipay.android.phone.inside.api.result.basecode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class AccountLogoutCode extends ResultCode {
    public static final AccountLogoutCode SUCCESS = new AccountLogoutCode("SUCCESS", "success");
    public static final AccountLogoutCode FAILED = new AccountLogoutCode("FAILED", "failed");

    protected AccountLogoutCode(String value, String memo) {
        super(value, memo);
    }

    public static AccountLogoutCode parse(String value) {
        return parse(value, SUCCESS, FAILED);
    }
}
