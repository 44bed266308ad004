/*
 * Base of a parsed SSO reply: its success flag, code and info are fields that a subclass's parse
 * can fill from the raw bytes.
 */
package com.taobao.android.ssologinwrapper.remote;

/**
 * sso远程请求的结果，子类从服务器返回的数据解析出自己
 */
public abstract class SsoRemoteResponse {
    public boolean mIsSuccess;
    public String mRetCode;
    public String mRetInfo;

    public boolean isSuccess() {
        return mIsSuccess;
    }

    /**
     * @return 解析出的结果对象
     */
    public abstract Object parse(byte[] responseData);
}
