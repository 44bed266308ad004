package com.alibaba.tcms.client;

/**
 * tcms服务返回的结果
 */
public class ResultMessage {

    private final int resultCode;
    private final String result;

    public ResultMessage(int resultCode, String result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    public int getCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
