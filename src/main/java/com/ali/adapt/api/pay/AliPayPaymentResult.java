package com.ali.adapt.api.pay;

/**
 * What the cashier answered: its result status code, result, memo, open time and the url to go
 * back to (the cashier's broadcast carries none).
 */
public class AliPayPaymentResult {
    private String resultCode;
    private String result;
    private String memo;
    private String openTime;
    private String callBackUrl;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }
}
