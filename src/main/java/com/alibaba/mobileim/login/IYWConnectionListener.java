/*
 * Callback for the connection lifecycle: dropped (with a code and info), reconnecting, and
 * reconnected again.
 */
package com.alibaba.mobileim.login;

/**
 * 连接状态监听：断开、重连中、重连成功。
 */
public interface IYWConnectionListener {
	void onDisconnect(int code, String info);

	void onReConnecting();

	void onReConnected();
}
