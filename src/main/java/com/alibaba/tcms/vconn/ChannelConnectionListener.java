/*
 * Callback contract for being told whether a channel connection attempt succeeded or failed.
 */
package com.alibaba.tcms.vconn;

public interface ChannelConnectionListener {
	public void channelConnectSuccess();
	public void channelConnectFails();
}
