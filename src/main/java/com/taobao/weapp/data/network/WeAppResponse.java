package com.taobao.weapp.data.network;

import java.util.Map;

/**
 * The answer to a WeAppRequest as the network adapter hands it on: the HTTP code, the gateway's
 * error code and message, the raw bytes, the data as JSON text, and the data as a map once the
 * data manager has parsed it.
 */
public class WeAppResponse {
    private String httpCode;
    private String errorCode;
    private String errorMsg;
    private byte[] byteData;
    private String jsonData;
    private Map<String, Object> data;

    public String getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public byte[] getByteData() {
        return byteData;
    }

    public void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
