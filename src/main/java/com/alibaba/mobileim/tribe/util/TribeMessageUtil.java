/*
 * A single check that chooses system-message wording from a tribe's type.
 */
package com.alibaba.mobileim.tribe.util;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

/**
 * 群系统消息的文案选择
 */
public class TribeMessageUtil {

	/**
	 * 讨论组（CHATTING_GROUP）的系统消息用讨论组的说法；群、未知的群用群的说法
	 */
	public static boolean isShowRoomMessage(YWTribe tribe) {
		// A null tribe returns false instead of throwing.
		return tribe != null && tribe.getTribeType() == YWTribeType.CHATTING_GROUP;
	}
}
