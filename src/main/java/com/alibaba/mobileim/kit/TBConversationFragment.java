package com.alibaba.mobileim.kit;

/**
 * 带前缀帐号（淘宝、旺信）的会话列表
 */
public class TBConversationFragment extends WxConversationFragment {
}
