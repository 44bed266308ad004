/*
 * Receives new group messages in batches; each call names one tribe and carries a list of its
 * messages.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.List;

/**
 * 群新消息监听，一次回调同一个群的一批消息。
 */
public interface IYWTribePushListener {
	void onPushMessage(YWTribe tribe, List<YWMessage> messages);
}
