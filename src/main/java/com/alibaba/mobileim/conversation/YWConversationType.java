/*
 * Maps conversation types to stable int codes and back, and groups the three tribe variants for
 * type checks.
 */
package com.alibaba.mobileim.conversation;

/**
 * 会话类型
 */
public enum YWConversationType {
	P2P(1), Tribe(2), SHOP(3), Custom(4), CustomViewConversation(5), HJTribe(6), AMPTribe(7);

	private final int value;

	YWConversationType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** 未知取值返回P2P */
	public static YWConversationType valueOf(int value) {
		// Scans the seven constants in order. For example, valueOf(6) returns HJTribe, while
		// valueOf(0) or valueOf(99) falls back to P2P instead of returning null.
		for (YWConversationType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return P2P;
	}

	/** 普通群、HJ群、AMP群都是群会话 */
	public static boolean isTribeType(YWConversationType type) {
		return type == Tribe || type == HJTribe || type == AMPTribe;
	}
}
