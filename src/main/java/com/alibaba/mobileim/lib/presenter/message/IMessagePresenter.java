/*
 * Declares how a conversation sends chunk messages to one peer (toId) or to a tribe (groupId) and
 * answers an auto-reply request. It also declares the listeners told when message items are
 * updated, arrive or change; a UI listener additionally hears view-only changes.
 */
package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

public interface IMessagePresenter {

    void sendP2PChunkMessage(EgoAccount ego, String toId, YWMessage msg, long msgTime, IWxCallback callback);

    void sendTribeChunkMessage(EgoAccount ego, long groupId, YWMessage msg, IWxCallback callback);

    void sendAutoReplyRsp(EgoAccount egoAccount, final YWMessage requestMessage, long time, final IWxCallback indicatorCallback);

    interface IMessageListener{
        boolean onItemUpdated();
        boolean onItemComing();
        boolean onItemChanged();
    }

    /**
     * A listener that also wants to know when only the list's view state changed.
     */
    interface IMessageUIListener extends IMessageListener {
        void onUIChanged();
    }
}
