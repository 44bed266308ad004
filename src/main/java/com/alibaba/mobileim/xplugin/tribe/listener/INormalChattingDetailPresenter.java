/*
 * Exposes the chat detail presenter to the plugin: loading the messages around a given message
 * with counts above and below and a callback, marking last-item visibility, and returning the
 * conversation.
 */
package com.alibaba.mobileim.xplugin.tribe.listener;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public interface INormalChattingDetailPresenter {
    List<YWMessage> loadContextForMsg(YWMessage ywMessage,int topsize,int bottomSize,final IWxCallback callback);
    void setLastVisible(boolean lastVisible);
    YWConversation getConversation();
}
