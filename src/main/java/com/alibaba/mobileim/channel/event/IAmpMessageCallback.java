/*
 * Declares one notification that delivers an AMP message as raw bytes plus an extra string.
 */
package com.alibaba.mobileim.channel.event;

/**
 * AMP（群互动平台）消息的通知
 */
public interface IAmpMessageCallback {

	void onAmpMessage(byte[] message, String extra);
}
