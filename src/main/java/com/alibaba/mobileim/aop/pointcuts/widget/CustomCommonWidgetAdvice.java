package com.alibaba.mobileim.aop.pointcuts.widget;

import android.app.Activity;
import android.content.Context;

import com.alibaba.mobileim.conversation.YWConversation;

/**
 *对Activity,Fragment等主界面布局的操作类
 */
public interface CustomCommonWidgetAdvice {

    /**
     * 是否隐藏会话列表的刷新效果，去掉头部的：数据连接中...文案。
     *
     * @param type 目前是IYWConversationService.CUSTOM_CONVERSATION_LIST_TYPE_NORMAL、IYWConversationService.CUSTOM_CONVERSATION_LIST_TYPE_RECENTFORWARD
     */
    boolean needHidePullToRefreshView(Activity activity, YWConversation conversation, int type);

    /**
     * 自定义Toast的样式以及内容
     */
    boolean showCustomToast(Context context, String msg, int lengthLong);
}
