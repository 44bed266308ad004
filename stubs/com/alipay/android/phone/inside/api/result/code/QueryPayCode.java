/*
 * Stand-in for the inside SDK's result codes of the pay result query (api.result.code.QueryPayCode).
 */
package com.alipay.android.phone.inside.api.result.code;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class QueryPayCode extends ResultCode {
    public static final QueryPayCode SUCCESS = new QueryPayCode("SUCCESS", "success");
    public static final QueryPayCode FAILED = new QueryPayCode("FAILED", "failed");

    protected QueryPayCode(String value, String memo) {
        super(value, memo);
    }

    public static QueryPayCode parse(String value) {
        return parse(value, SUCCESS, FAILED);
    }
}
