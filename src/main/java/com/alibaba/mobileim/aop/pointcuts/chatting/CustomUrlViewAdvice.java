/*
 * Callbacks that turn a URL in a chat message into either a custom View or a GoodsInfo. Each
 * receives the fragment, the message, the URL and the conversation, so the result can differ per
 * message and conversation.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public interface CustomUrlViewAdvice {
    /**
     * 获取 url 消息的 View
     *
     * @param url
     */
    public View getCustomUrlView(Fragment fragment, YWMessage message, String url, YWConversation yWConversation);

    /**
     * 获取链接商品信息
     */
    GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage message, String url, YWConversation yWConversation);
}
