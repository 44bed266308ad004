/*
 * The constants are declared from type 2 down to 0, so ordinal() does not equal type; store type,
 * not the ordinal.
 */
package com.alibaba.mobileim.gingko.model.tribe;

/**
 * 群消息接收设置；type 是存储和服务器用的值，0 为屏蔽（见 WxTribe.isBlocked）
 */
public enum YWTribeMsgRecType {
	/** 接收并提醒 */
	RECEIVE_AND_REMIND(2, "接收并提醒"),
	/** 接收不提醒 */
	ONLY_RECEIVE(1, "接收不提醒"),
	/** 不接收 */
	NOT_RECEIVE(0, "不接收");

	public final int type;
	public final String description;

	YWTribeMsgRecType(int type, String description) {
		this.type = type;
		this.description = description;
	}

	/** 未知取值按接收并提醒 */
	public static YWTribeMsgRecType getEnumType(int type) {
		// A linear scan over the three constants. For example, 1 gives ONLY_RECEIVE and 7 falls
		// through to RECEIVE_AND_REMIND, so this method never returns null.
		for (YWTribeMsgRecType recType : values()) {
			if (recType.type == type) {
				return recType;
			}
		}
		return RECEIVE_AND_REMIND;
	}
}
