/*
 * Message subclass that adds three public business fields for dynamic card messages. Every
 * constructor defers to Message, so these fields are not read from a cursor and stay null until
 * assigned.
 */
package com.alibaba.mobileim.lib.model.message;

import android.database.Cursor;

import com.alibaba.mobileim.channel.EgoAccount;

/**
 * 动态卡片消息（subType 112）的共同部分：业务标识和发卡片的业务账号
 */
public class DynamicMessage extends Message {

	/** 业务侧这张卡片的唯一id */
	public String bizUuid;
	/** 业务类型 */
	public String bizType;
	/** 业务账号（带前缀的完整id），为空时以消息发送者为卡片作者 */
	public String bizAccount;

	public DynamicMessage() {
		super();
	}

	public DynamicMessage(Cursor cursor) {
		super(cursor);
	}

	/**
	 * The account argument is not used; this builds the same object as the one-argument form.
	 */
	public DynamicMessage(Cursor cursor, EgoAccount account) {
		super(cursor);
	}

	public String getBizUuid() {
		return bizUuid;
	}

	public String getBizType() {
		return bizType;
	}

	public String getBizAccount() {
		return bizAccount;
	}

	public void setBizAccount(String bizAccount) {
		this.bizAccount = bizAccount;
	}
}
