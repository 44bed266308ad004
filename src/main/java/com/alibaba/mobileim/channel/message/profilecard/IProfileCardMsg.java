/*
 * Read side of a profile card message. ProfileCardMessagePacker.packData turns each getter into
 * one JSON key.
 */
package com.alibaba.mobileim.channel.message.profilecard;

import com.alibaba.mobileim.channel.message.IMsg;

/**
 * 名片消息：名片上的账号、头像、签名、显示名
 */
public interface IProfileCardMsg extends IMsg {

	String getProfileCardUserId();

	String getProfileCardAvatarUrl();

	String getProfileCardSignature();

	String getProfileCardShowName();

	String getShopId();

	int getProfileType();

}
