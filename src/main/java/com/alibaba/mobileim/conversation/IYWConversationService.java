package com.alibaba.mobileim.conversation;

/**
 * 会话服务：会话列表、未读数和新消息监听（见YWConversationManager）。
 */
public interface IYWConversationService extends YWConversationManager {
}
