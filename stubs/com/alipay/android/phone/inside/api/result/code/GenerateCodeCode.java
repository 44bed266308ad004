/*
 * Stand-in for the inside SDK's result codes of barcode generation (api.result.code.GenerateCodeCode).
 */
package com.alipay.android.phone.inside.api.result.code;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class GenerateCodeCode extends ResultCode {
    public static final GenerateCodeCode SUCCESS = new GenerateCodeCode("SUCCESS", "success");
    public static final GenerateCodeCode FAILED = new GenerateCodeCode("FAILED", "failed");
    public static final GenerateCodeCode UNAUTH = new GenerateCodeCode("UNAUTH", "not authorized");

    protected GenerateCodeCode(String value, String memo) {
        super(value, memo);
    }

    public static GenerateCodeCode parse(String value) {
        return parse(value, SUCCESS, FAILED, UNAUTH);
    }
}
