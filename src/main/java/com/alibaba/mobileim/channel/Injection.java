/*
 * Factory that returns a new SocketMsgPacker, typed as ISocketMsgPacker, on each call.
 */
package com.alibaba.mobileim.channel;

/**
 * 通道层依赖的提供处
 */
public class Injection {

	public static ISocketMsgPacker provideSocketMsgPacker() {
		return new SocketMsgPacker();
	}
}
