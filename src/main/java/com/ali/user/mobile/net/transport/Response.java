/*
 * Abstract holder for a transport response's raw body bytes and content type, read and replaced
 * through plain getters and setters.
 */
package com.ali.user.mobile.net.transport;

/**
 * 响应包装
 */
public abstract class Response {
    /** 响应数据 */
    protected byte[] mResData;
    /** 响应资源类型 */
    protected String mContentType;

    public byte[] getResData() {
        return mResData;
    }

    public void setResData(byte[] resData) {
        this.mResData = resData;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

}
