/*
 * The two outcomes of a channel request. Success carries the response bytes, and failure carries
 * an error code together with the original request bytes.
 */
package com.alibaba.mobileim.channel.service;

/**
 * 通道请求的应答回调
 */
public interface IIChannelCallback {

    void ResponseSuccess(int cmdId, byte[] rspData);

    void ResponseFail(int cmdId, int errCode, byte[] reqData);
}
