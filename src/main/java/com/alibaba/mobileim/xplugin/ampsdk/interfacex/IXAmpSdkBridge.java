/*
 * Declares what a bridge implementation provides over tribes, conversations and messages: loading
 * tribes, tribe members and messages, marking conversations read, deleting messages and
 * conversations, sending messages, registering tribe message callbacks, and mapping between
 * virtual conversation codes and their child conversations. Some results come back directly, as
 * with the sync... methods and loadConversation, while others arrive through an IWxCallback.
 */
package com.alibaba.mobileim.xplugin.ampsdk.interfacex;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;

import java.util.List;

public interface IXAmpSdkBridge {

    <T> T getAmpSdkMgrInstance();

    void loadTribe(IWxCallback callback);

    List<Conversation> loadConversation();

    IXTribeItem syncGetTribeInfoFromLocal(String conversationId);

    void isManagerInTribe(String tribeId, boolean syncFromServer, IWxCallback wxCallback);

    void asyncGetTribeMemberInfo(long tribeId, String userId, IWxCallback wxCallback);

    YWProfileInfo syncGetTribeMemberInfo(long tribeId, String userId);

    void loadMessage(String conversationId, long startTime, int count, final IWxCallback callback);

    void loadAllImageAndVideoMessage(String ccode, final IWxCallback callback);

    void updateConversationToRead(String ccode);

    void deleteMessage(YWMessage message);

    void deleteAllMessage(String cCode);

    void deleteConversation(String ccode);

    void sendMessage(YWMessage message, IWxCallback callback);

    void addTribeMessageCallback(Object object);

    void removeTribeMessageCallback(Object object);

    void asyncGetConversationRemindType(Conversation conversation);

    boolean getConversationRemindType(String cCode);

    boolean isVirtual(String ccode);

    List<YWConversation> getAllChildConversationFromVirtualCode(String virtualCode);


    void doMessageSyncAfterLoginSuccess();

    String getVirtalCcodeByChildCcode(String cCode);
}
