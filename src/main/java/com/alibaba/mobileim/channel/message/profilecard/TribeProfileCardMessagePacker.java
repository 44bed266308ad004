/*
 * Uses the inherited encoding without change, so tribe profile cards use exactly the same JSON
 * keys and return codes.
 */
package com.alibaba.mobileim.channel.message.profilecard;

/**
 * 群里推送的名片消息，内容格式同单聊名片
 */
public class TribeProfileCardMessagePacker extends ProfileCardMessagePacker {

	public TribeProfileCardMessagePacker(IProfileCardPackerMessage message) {
		super(message);
	}
}
