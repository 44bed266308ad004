/*
 * Declares an interface keyed mostly by conversation id. A tool is registered per tribe and
 * account, and developer and user operation handlers are registered per tribe. Per-conversation
 * state covers the UI invalidation flag, reInit and reset, the developer operation map and
 * response listeners.
 */
package com.alibaba.mobileim.assisttool;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.assisttool.handlers.developer.DeveloperOperation;
import com.alibaba.mobileim.assisttool.handlers.user.UserOperation;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 诊断助手：按会话注册命令、收发诊断消息，实现按类名加载（见AssistToolProxy）
 */
public interface IAssistTool {
	void registerAssistTool(String tribe, YWAccount account);

	boolean isNeedInvalidateUI(String conversationId);

	void setNeedInvalidateUI(String conversationId, boolean needInvalidateUI);

	void openBackDoor(String cvsId);

	void registerDevOperationHandler(String tribe, DeveloperOperation operation);

	void registerUserOperationHandler(String tribe, UserOperation operation);

	boolean isSupportAssistTool(String conversationID);

	void reInit(String cvsId, YWConversation conversation);

	void reset(String cvsId);

	ConcurrentHashMap<String, DeveloperOperation> getDeveloperOperationMap(String cvsId);

	void addAssistResponseListener(String cvsId, AssistResponseListener assistResponseListener);
}
