/*
 * Builds result strings in the form resultStatus={..};memo={..};result={..}, and stores a result
 * code passed in from the H5 page.
 */
package com.alipay.android.app.pay;

/**
 * 支付结果串，格式 resultStatus={code};memo={memo};result={result}
 */
public class Result {
    public static final String PARAMS_ERROR = "4001";

    private static String sH5Result;

    public static String getParamsError() {
        // Yields resultStatus={4001};memo={params error};result={}.
        return format(PARAMS_ERROR, "params error", "");
    }

    /**
     * H5收银台页面回传的结果码
     */
    public static synchronized void setH5Result(String resultCode) {
        sH5Result = resultCode;
    }

    private static String format(String status, String memo, String result) {
        // No escaping is done; each value is placed verbatim between its braces.
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
