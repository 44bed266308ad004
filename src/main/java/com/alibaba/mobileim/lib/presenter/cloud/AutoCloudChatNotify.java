/*
 * onStartAutoSync receives a listener when a sync begins; onFinishSync reports the conversation
 * id, result code, messages and a result callback.
 */
package com.alibaba.mobileim.lib.presenter.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * 漫游消息自动同步的开始和结束通知（会话的消息列表实现）
 */
public interface AutoCloudChatNotify {

	void onStartAutoSync(IWxCallback listener);

	/** list 是同步到的消息，code 是结果码 */
	void onFinishSync(String cvsId, int code, List<YWMessage> list, IWxCallback result);
}
