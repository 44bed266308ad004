/*
 * Stand-in for the Alipay mini pay SDK's request settings (com.alipay.android.app.logic.request.RequestConfig):
 * the gateway api, the page action, the session and the per-request triple DES key of one cashier
 * request. An import flag names the local action ("type/method") that the request asks for; without
 * one the request opens the cashier.
 */
package com.alipay.android.app.logic.request;

import com.alipay.android.app.pay.GlobalConstant;

import java.security.SecureRandom;

public class RequestConfig {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private String mType = "cashier";
    private String mMethod = "main";
    private String mSessionId = "";
    private boolean mSupportGzip = true;
    private boolean mResponseHeaderGzipFlag;
    private final String mTridesKey;

    public RequestConfig(String importFlag) {
        if (importFlag != null && importFlag.contains("/")) {
            int index = importFlag.indexOf('/');
            mType = importFlag.substring(0, index);
            mMethod = importFlag.substring(index + 1);
        }
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            key.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        mTridesKey = key.toString();
    }

    public String getType() {
        return mType;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public boolean isSupportGzip() {
        return mSupportGzip;
    }

    public void isSupportGzip(boolean supportGzip) {
        mSupportGzip = supportGzip;
    }

    public boolean ismResponseHeaderGzipFlag() {
        return mResponseHeaderGzipFlag;
    }

    public void setmResponseHeaderGzipFlag(boolean flag) {
        mResponseHeaderGzipFlag = flag;
    }

    public boolean isNeedEncrypt() {
        return true;
    }

    public String getTridesKey() {
        return mTridesKey;
    }

    public String getNamespace() {
        return "com.alipay.mobilecashier";
    }

    public String getApiName() {
        return "com.alipay.mcpay";
    }

    public String getApiVersion() {
        return "4.0.0";
    }

    /**
     * The old protocol: the gateway takes the request as a "data" form field.
     */
    public boolean ismIsNewProtocal() {
        return false;
    }

    public String getRequestKey() {
        return "data";
    }

    public String getHttpContentType() {
        return "application/x-www-form-urlencoded";
    }

    public String getHost() {
        return GlobalConstant.EXTERNAL_PROVIDED_HTTP_URL;
    }
}
