package com.alibaba.mobileim;

/**
 * 会话列表点击的监听，通过YWUIAPI.registerConversationClickListener注册。
 */
public interface IYWConversationItemClickListener {
}
