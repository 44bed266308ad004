/*
 * A tribe chat body whose only member returns the owning YWTribe.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

/**
 * 群聊会话体：会话所属的群
 */
public abstract class YWTribeConversationBody extends YWConversationBody {
	public abstract YWTribe getTribe();
}
