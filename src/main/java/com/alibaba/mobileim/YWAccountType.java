/*
 * Maps the two account kinds to the int codes 0 and 1 and back; the reverse lookup scans values()
 * in declaration order.
 */
package com.alibaba.mobileim;

/**
 * 帐号类型：open为百川openim帐号，wx为带前缀的旺信帐号。
 */
public enum YWAccountType {
	open(0), wx(1);

	private final int value;

	YWAccountType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** 未知取值返回open */
	public static YWAccountType valueOf(int value) {
		for (YWAccountType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return open;
	}
}
