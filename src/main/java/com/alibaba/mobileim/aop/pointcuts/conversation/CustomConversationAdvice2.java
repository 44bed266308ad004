/*
 * Callbacks for the conversation list: whether pull-to-refresh is on, a group conversation's
 * avatar resource, and whether avatars are drawn as rounded rectangles with a given corner radius.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

/**
 * aop切面
 * 提供：
 * 群会话头像
 */
public interface CustomConversationAdvice2 {

    //对话列表刷新功能可以被重新定义
    public boolean getPullToRefreshEnabled();


    public int getTribeConversationHead(Fragment fragment, YWConversation yWConversation);

    /** 会话头像是否画成圆角矩形 */
    public boolean isNeedRoundRectHead();

    /** 圆角矩形头像的圆角半径 */
    public int getRoundRectRadius();
}
