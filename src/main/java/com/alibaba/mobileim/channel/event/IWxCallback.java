package com.alibaba.mobileim.channel.event;

/**
 * 通道层异步请求的回调
 */
public interface IWxCallback extends com.alibaba.wxlib.util.IWxCallback {
}
