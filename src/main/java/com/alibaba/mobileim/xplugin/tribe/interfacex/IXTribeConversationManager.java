/*
 * Declares the group part of a conversation manager for three kinds of group conversation, plain,
 * HJ and AMP. Each kind has a create method taking a conversation id and a new-item method
 * building from a ConversationModel. init connects it to the account, contact manager and base
 * conversation manager, and getTribeMsgCallback exposes an ITribeMessageCallback for group
 * messages.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;

import org.json.JSONObject;

public interface IXTribeConversationManager {
    public void init(Account mAccount, IContactManager mContactMgr, ConversationManager mConversationManager);

    /**
     * The YWContactManager is not among the init arguments, so it is set through this separate
     * call.
     */
    public void setYWContactMgr(YWContactManager ywContactManager);

    public ITribeMessageCallback getTribeMsgCallback();

    public YWConversation createTribeConversation(String conversationId);
    public YWConversation createHJTribeConversation(String conversationId);
    /**
     * Only the AMP variant needs an openid besides the conversation id.
     */
    public YWConversation createAMPTribeConversation(String conversationId,String openid);

    public Conversation newTribeConversationItem(Account mAccount, IConversation.IConversationListListener mListListener, ConversationModel model);

    public Conversation newHJTribeConversationItem(Account mAccount, IConversation.IConversationListListener mListListener, ConversationModel model);

    public Conversation newAMPTribeConversationItem(Account account, IConversation.IConversationListListener mListListener, ConversationModel conversationModel);
    public void handleExtinfoTribeName(YWConversation conv, JSONObject extInfoSvr);

}
