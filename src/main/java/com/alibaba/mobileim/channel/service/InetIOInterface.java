/*
 * Network IO for the IM channel, organised by account. asyncCall sends a command id and payload
 * with retry and timeout settings, and reports through an IIChannelCallback such as
 * WXServiceCallbackDefault or WXIMAsycCallbackWrapper. It declares Exception, so callers must
 * catch it.
 */
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.LoginParam;

/**
 * IM通道的网络IO
 */
public interface InetIOInterface {

    void asyncCall(IEgoAccount account, int cmdId, byte[] data, int retryCount, int timeOut, int timeoutPenalty,
                   int retryPenalty, boolean useNIo, IIChannelCallback cb) throws Exception;

    void login(IEgoAccount account, LoginParam loginParam);

    void logout(IEgoAccount account, int logoutReason);

    IEgoAccount getEgoAccount(String account);

    void addWXSysListener(IWXSysListener listener, int id, DataNetworkManager manager);
}
