/*
 * Stand-in for the inside SDK's result code base (api.result.ResultCode): a value and its memo.
 */
package com.alipay.android.phone.inside.api.result;

public class ResultCode {
    public static final ResultCode SUCCESS = new ResultCode("SUCCESS", "success");
    public static final ResultCode FAILED = new ResultCode("FAILED", "failed");

    private final String value;
    private final String memo;

    protected ResultCode(String value, String memo) {
        this.value = value;
        this.memo = memo;
    }

    public String getValue() {
        return value;
    }

    public String getMemo() {
        return memo;
    }

    public static ResultCode parse(String value) {
        return parse(value, SUCCESS, FAILED);
    }

    /** the code among codes whose value is value, else null */
    @SafeVarargs
    protected static <T extends ResultCode> T parse(String value, T... codes) {
        for (T code : codes) {
            if (code.getValue().equals(value)) {
                return code;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value + "(" + memo + ")";
    }
}
