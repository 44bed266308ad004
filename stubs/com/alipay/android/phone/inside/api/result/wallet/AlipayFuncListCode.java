/*
 * Stand-in for the inside SDK's result codes of the wallet function list (api.result.wallet.AlipayFuncListCode).
 */
package com.alipay.android.phone.inside.api.result.wallet;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class AlipayFuncListCode extends ResultCode {
    public static final AlipayFuncListCode SUCCESS = new AlipayFuncListCode("SUCCESS", "success");
    public static final AlipayFuncListCode FAILED = new AlipayFuncListCode("FAILED", "failed");

    protected AlipayFuncListCode(String value, String memo) {
        super(value, memo);
    }

    public static AlipayFuncListCode parse(String value) {
        return parse(value, SUCCESS, FAILED);
    }
}
