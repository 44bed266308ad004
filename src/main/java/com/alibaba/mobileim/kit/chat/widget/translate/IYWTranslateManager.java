/*
 * Declares a per-conversation real-time translation switch, read and written by conversation id.
 */
package com.alibaba.mobileim.kit.chat.widget.translate;

/**
 * 聊天界面的翻译服务：按会话开关实时翻译
 */
public interface IYWTranslateManager {
    boolean isRealTimeTranslateSwitchOn(String conversationId);

    void setRealTimeTranslateSwitchOn(String conversationId, boolean isOpen);
}
