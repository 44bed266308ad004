/*
 * Declares the read-state duties of a message store: reporting a conversation read up to a time,
 * unread counts and timestamps per id, saving offline tribe messages, and readiness checks.
 */
package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.List;

public interface IMsgReadedHandlerItf {

    void sendMsgReadedToServer(YWConversation yWConversation, long time);
    int getUnreadCount(String id);
    void saveOfflineTribeMsg(long tribeId, List<IMsg> msgs);
    long getUnreadMsgTimeStamp(String id, boolean forward);

    boolean shouldReloeadRecent();
    boolean checkLoadRecentMessage();
    boolean isDataReady();

}
