/*
 * Extends MessageItem with an add/update kind, three business identifiers and, for updates, the
 * msgId of the add message being changed. It holds plain fields only: nothing here checks that
 * dynamicType matches one of the two constants, or that originMsgId is set when the type is
 * update.
 */
package com.alibaba.mobileim.channel.message.dynamic;

import com.alibaba.mobileim.channel.message.MessageItem;

/**
 * 通道层收到的动态卡片消息（subType 112）：新增一张卡片（add），或更新已有卡片（update）
 */
public class DynamicMsg extends MessageItem {

	/**
	 * dynamicType is compared against these strings elsewhere, so a different spelling or case
	 * will match neither.
	 */
	public static final String TYPE_ADD = "add";
	public static final String TYPE_UPDATE = "update";

	/** add 或 update */
	private String dynamicType;
	private String bizUuid;
	private String bizType;
	private String bizAccount;
	/** update 指令要更新的 add 消息的 msgId */
	private String originMsgId;

	public String getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(String dynamicType) {
		this.dynamicType = dynamicType;
	}

	public String getBizUuid() {
		return bizUuid;
	}

	public void setBizUuid(String bizUuid) {
		this.bizUuid = bizUuid;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getBizAccount() {
		return bizAccount;
	}

	public void setBizAccount(String bizAccount) {
		this.bizAccount = bizAccount;
	}

	public String getOriginMsgId() {
		return originMsgId;
	}

	public void setOriginMsgId(String originMsgId) {
		this.originMsgId = originMsgId;
	}
}
