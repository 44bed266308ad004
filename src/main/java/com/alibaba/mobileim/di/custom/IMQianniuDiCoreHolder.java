/*
 * An eagerly created singleton that lets the host app inject one implementation of IQianniuDiCore.
 * Until setDiCore receives a non-null value, the delegating method returns null, so callers fall
 * back to the default display text. The injection can be replaced or cleared at any time by
 * passing another value or null.
 */
package com.alibaba.mobileim.di.custom;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 千牛在核心层的定制：千牛把它的实现注入进来；没有注入时各方法返回 null，调用方走 SDK 默认逻辑
 */
public class IMQianniuDiCoreHolder {

    /** 千牛的定制实现 */
    public interface IQianniuDiCore {
        /** 短视频消息在通知和会话列表里显示的文字，不是短视频消息时返回 null */
        String getShortVideoNotificationAndConversationContentString(YWMessage message, String owerAccount,
                YWConversationType conversationType);
    }

    private static final IMQianniuDiCoreHolder INSTANCE = new IMQianniuDiCoreHolder();

    /**
     * Declared volatile so that an injection made on one thread is visible to readers on other
     * threads.
     */
    private volatile IQianniuDiCore mDiCore;

    private IMQianniuDiCoreHolder() {
    }

    public static IMQianniuDiCoreHolder getInstance() {
        return INSTANCE;
    }

    public void setDiCore(IQianniuDiCore diCore) {
        mDiCore = diCore;
    }

    public String getShortVideoNotificationAndConversationContentString(YWMessage message, String owerAccount,
            YWConversationType conversationType) {
        // Read into a local once, so a concurrent setDiCore(null) between the null check and the
        // call cannot cause a NullPointerException.
        IQianniuDiCore diCore = mDiCore;
        return diCore == null ? null
                : diCore.getShortVideoNotificationAndConversationContentString(message, owerAccount, conversationType);
    }
}
