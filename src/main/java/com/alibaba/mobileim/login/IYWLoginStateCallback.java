package com.alibaba.mobileim.login;

/**
 * 帐号的登录状态回调，把连接状态转给该帐号的连接监听。
 */
public interface IYWLoginStateCallback extends IYWConnectionListener {
}
