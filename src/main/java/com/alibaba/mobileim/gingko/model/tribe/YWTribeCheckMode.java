/*
 * Maps join-verification codes 0 to 3 to constants, each with a display text.
 */
package com.alibaba.mobileim.gingko.model.tribe;

/**
 * 加群的验证方式
 */
public enum YWTribeCheckMode {
	NO_VERIFICATION(0, "允许任何人加群"), ID_VERIFICATION(1, "需要身份验证"), PWD_VERIFICATION(2, "需要密码验证"), NOBODY_JOIN(3, "不允许任何人加群");

	private YWTribeCheckMode(int type, String description) {
		this.type = type;
		this.description = description;
	}

	public int type;
	public String description;

	/** 没有对应的取值时返回 null */
	public static YWTribeCheckMode getEnumType(int type) {
		// Scans the values in declaration order. For example, 2 returns PWD_VERIFICATION, while 4
		// or -1 match nothing and give null.
		for (YWTribeCheckMode mode : values()) {
			if (mode.type == type) {
				return mode;
			}
		}
		return null;
	}
}
