package com.alibaba.mobileim.conversation;

/**
 * 会话体：单聊为对方联系人，群聊为群，自定义会话为标识和额外数据。
 */
public abstract class YWConversationBody {
}
