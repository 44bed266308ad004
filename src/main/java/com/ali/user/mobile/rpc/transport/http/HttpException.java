/*
 * A checked exception that carries a numeric failure code and a message. HttpTransport uses code 6
 * when the login service rejects a call.
 */
package com.ali.user.mobile.rpc.transport.http;

/**
 * http请求失败，code见HttpCaller.transferCode
 */
public class HttpException extends Exception {
    private int mCode;
    private String mMsg;

    public HttpException(int code, String msg) {
        super(msg);
        this.mCode = code;
        this.mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
