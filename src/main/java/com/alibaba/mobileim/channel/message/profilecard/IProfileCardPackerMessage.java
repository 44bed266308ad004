/*
 * Write side of a profile card message. ProfileCardMessagePacker.unpackData calls each of these
 * setters exactly once for a successful parse.
 */
package com.alibaba.mobileim.channel.message.profilecard;

/**
 * 解析名片消息时回写各字段
 */
public interface IProfileCardPackerMessage extends IProfileCardMsg {

	void setProfileCardUserId(String accountId);

	void setProfileCardAvatarUrl(String url);

	void setProfileCardSignature(String signature);

	void setProfileCardShowName(String showName);

	void setShopId(String shopId);

	void setProfileType(int profileType);

}
