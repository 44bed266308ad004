/*
 * Sends a cloud request over the shared socket channel as a common command with service code 2.
 * The caller's callback and the request parameters are wrapped together in a
 * CloudTcpChannelCallback.
 */
package com.alibaba.mobileim.channel.cloud.common;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 漫游（云）请求走 TCP 通道：以通用命令发送 JSON 参数，应答的 rsp 字符串交给 callback
 */
public class CloudTcpChannelSocket {

	/** 云服务的通用命令业务码 */
	public static final int CLOUD_SERVICE_CODE = 2;

	public static void request(EgoAccount ego, IWxCallback callback, int cmd, String reqParam) {
		SocketChannel.getInstance().reqCommonCmd(ego, new CloudTcpChannelCallback(callback, reqParam),
				CLOUD_SERVICE_CODE, cmd, reqParam);
	}
}
