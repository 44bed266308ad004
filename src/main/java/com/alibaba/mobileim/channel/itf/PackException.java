/*
 * Carries a numeric error code alongside the message; unpackData implementations return
 * getErrcode() when they catch it.
 */
package com.alibaba.mobileim.channel.itf;

/**
 * 协议包打包/解包错误，errcode 即 unpackData 的返回码
 */
public class PackException extends Exception {

    private final int errcode_;

    public PackException(int errcode, String message) {
        super(message);
        errcode_ = errcode;
    }

    public int getErrcode() {
        return errcode_;
    }
}
