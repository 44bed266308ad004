package com.taobao.htao.android.bundle.wangxin;

/**
 * 业务事件
 *
 */
public enum WxEvent {
    // 无事件
    NOTHING,
    // 进入会话列表
    TO_CONVERSATION,
    // 进入聊天界面
    TO_CHATTING
}
