package com.alibaba.mobileim.kit;

/**
 * openim帐号的会话列表
 */
public class OpenConversationFragment extends WxConversationFragment {
}
