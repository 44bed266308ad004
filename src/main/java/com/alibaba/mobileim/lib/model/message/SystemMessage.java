package com.alibaba.mobileim.lib.model.message;

/**
 * 收到、本地生成的系统消息，放在系统会话（联系人、群的系统消息）里
 */
public class SystemMessage extends YWSystemMessage {

	/** 处理结果记在子类型的高位：0x10 已同意，0x40 已忽略（拒绝），0x80 只是通知 */
	private static final int FLAG_ACCEPTED = 0x10;
	private static final int FLAG_IGNORED = 0x40;
	private static final int FLAG_HINT = 0x80;

	public SystemMessage() {
	}

	public boolean isAccepted() {
		return (getSubType() & FLAG_ACCEPTED) != 0;
	}

	public boolean isIgnored() {
		return (getSubType() & FLAG_IGNORED) != 0;
	}

	/** 只是通知，没有同意、拒绝可做 */
	public boolean isHint() {
		return (getSubType() & FLAG_HINT) != 0;
	}
}
