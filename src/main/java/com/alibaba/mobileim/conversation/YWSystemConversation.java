/*
 * A custom conversation that acts on tribe invitation and join-request system messages. accept and
 * reject branch on the message subtype: subtype 3 goes through the tribe manager's
 * examAskJoinTribe with decision 1 or 2. Other subtypes are accepted through the tribe service or
 * rejected locally with no server call. Each outcome is recorded by OR-ing flag bits into the
 * subtype and rewriting the database row, which is found by the subtype from before the change.
 * The delete overrides also purge the message from the id sets and tribe list in mMessageList
 * before the superclass removes it.
 */
package com.alibaba.mobileim.conversation;

import android.content.Context;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.conversation.CustomConversation;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;

import java.util.List;

/**
 * 查看用户邀请群、入群申请等系统消息的会话<br>
 */
public class YWSystemConversation extends CustomConversation {

    /**
     * Created lazily from the account's user id and app key on the first accept of a
     * non-join-request message, then reused.
     */
    private IYWTribeService mTribeService;
    /**
     * Fetched lazily from the account on the first join-request accept or reject.
     */
    private IXTribeManager mTribeManager;

    /**
     * @hide
     */
    public YWSystemConversation(Account wxAccount,
                                IConversation.IConversationListListener listener,
                                ConversationModel convModel,
                                Context context) {
        super(wxAccount, listener, convModel, context);

    }


    /**
     * 同意入群申请
     *
     * @param msg      系统消息
     * @param callback IwxCallback 完成时的回调
     */
    public void accept(final YWSystemMessage msg, final IWxCallback callback) {
        // The subtype is captured before any bit is set, because updateTribeSysMsgToDB needs it to
        // find the stored row.
        final int subType = msg.getSubType();
        if (subType == 3) {
            acceptUserToJoinTribe(msg, callback);
            return;
        }
        // The recommender's full id is split into a short nick and an app key to build the contact
        // that is passed as the accepting member.
        String tribeMember = msg.getRecommender();//群成员，即有权利同意该群入群申请的用户
        IYWContact member = YWContactFactory.createAPPContact(AccountUtils.getShortSnick(tribeMember),
                AccountInfoTools.getAppkeyFromUserId(tribeMember));
        if (mTribeService == null) {
            mTribeService = YWAPI.createIMCore(mWxAccount.getUserId(), mWxAccount.getAppkey()).getTribeService();
        }
        // The author id holds the tribe id; Long.valueOf throws NumberFormatException if it is not
        // numeric.
        mTribeService.accept(Long.valueOf(msg.getAuthorId()), member, new IWxCallback() {

            @Override
            public void onSuccess(final Object... result) {
                // Only a true result marks the message handled by adding bit 0x10, so subtype 2
                // becomes 0x12 (18). The callback succeeds either way and is called directly, not
                // through handler.
                if ((Boolean) result[0] == true) {
                    msg.setSubType(msg.getSubType() | 0x10);
                    updateTribeSysMsgToDB(msg, subType);
                }
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onProgress(final int progress) {
            }

            @Override
            public void onError(final int code, final String info) {
                if (callback != null)
                    callback.onError(code, info);
            }

        });
    }

    /**
     * 拒绝入群申请
     *
     * @param msg      系统消息
     * @param callback IwxCallback 完成时的回调
     */
    public void reject(YWSystemMessage msg, final IWxCallback callback) {
        final int subType = msg.getSubType();
        if (subType == 3) {
            rejectUserToJoinTribe(msg, callback);
            return;
        }
        // Rejecting anything but a join request is local: bit 0x40 is added, so 2 becomes 0x42
        // (66), the row is saved and success is reported at once.
        msg.setSubType(msg.getSubType() | 0x40);
        updateTribeSysMsgToDB(msg, subType);
        if (callback != null)
            callback.onSuccess();
    }

    private void acceptUserToJoinTribe(final YWSystemMessage msg, final IWxCallback callback) {
        if (mTribeManager == null) {
            mTribeManager = mWxAccount.getTribeManager();
        }
        long tribeId = Long.valueOf(msg.getAuthorId());
        String askJoinId = msg.getFrom();
        final int subType = msg.getSubType();
        // Decision 1 accepts; rejectUserToJoinTribe passes 2 with the same tribe id, requester and
        // extra info.
        mTribeManager.examAskJoinTribe(tribeId, askJoinId, 1, msg.getTribeExtraInfo(), new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                // A malformed result becomes error 6 or 255 through this listener's own onError,
                // so the caller still gets its callback through handler.
                if (result == null || result.length != 1) {
                    onError(6, "");
                    return;
                }
                if (!(result[0] instanceof ImRspTribe)) {
                    onError(255, "");
                    return;
                }
                final ImRspTribe rst = (ImRspTribe) result[0];
                // Return codes 0 and 6 both count as accepted and add 0x10, so 3 becomes 0x13
                // (19). Any other code adds 0x50, so 3 becomes 0x53 (83), and is reported through
                // onSuccess with 3 and the code rather than through onError.
                if (rst.getRetcode() == 0 || rst.getRetcode() == 6) {
                    msg.setSubType(msg.getSubType() | 0x10);
                    updateTribeSysMsgToDB(msg, subType);
                    // Callbacks are posted to the inherited handler, so they run on its thread
                    // rather than on whichever thread examAskJoinTribe calls back on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    msg.setSubType(msg.getSubType() | 0x50);
                    updateTribeSysMsgToDB(msg, subType);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(3, rst.getRetcode());
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(final int code, final String info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }
                });
            }
        });
    }

    private void rejectUserToJoinTribe(final YWSystemMessage msg, final IWxCallback callback) {
        if (mTribeManager == null) {
            mTribeManager = mWxAccount.getTribeManager();
        }
        long tribeId = Long.valueOf(msg.getAuthorId());
        String askJoinId = msg.getFrom();
        final int subType = msg.getSubType();
        mTribeManager.examAskJoinTribe(tribeId, askJoinId, 2, msg.getTribeExtraInfo(), new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                // A null or empty result changes nothing and calls no callback; result[0] is cast
                // without a type check.
                if (result != null && result.length > 0) {
                    final ImRspTribe rst = (ImRspTribe) result[0];
                    // Codes 0 and 6 add 0x40; any other code adds 0x50 and reports onSuccess(3,
                    // retcode), as in the accept path.
                    if (rst.getRetcode() == 0 || rst.getRetcode() == 6) {
                        msg.setSubType(msg.getSubType() | 0x40);
                        updateTribeSysMsgToDB(msg, subType);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        });
                    } else {
                        msg.setSubType(msg.getSubType() | 0x50);
                        updateTribeSysMsgToDB(msg, subType);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(3, rst.getRetcode());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(final int code, final String info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void deleteAllMessage() {
        // The three side collections are cleared before the superclass removes the messages
        // themselves.
        mMessageList.getSysMsgIds().clear();
        mMessageList.getTribeSysIds().clear();
        mMessageList.getTribeList().clear();
        super.deleteAllMessage();
    }


    @Override
    public void deleteMessage(YWMessage msg) {
        if (msg instanceof YWSystemMessage) {
            YWSystemMessage msgForDel = (YWSystemMessage) msg;
            // Keys are from, authorId and subType joined as strings, so "u1", "100" and 3 give
            // "u11003"; the current subtype is used, including any handled bits.
            mMessageList.getSysMsgIds().remove(msgForDel.getFrom() + msgForDel.getAuthorId() + msgForDel.getSubType());
            mMessageList.getTribeSysIds().remove(msgForDel.getFrom() + msgForDel.getAuthorId() + msgForDel.getSubType());
            List<YWMessage> tribeMsgs = mMessageList.getTribeList();
            // Only the first tribe-list entry with the same msgId is removed. The break also ends
            // the for-each right after remove, which could otherwise throw
            // ConcurrentModificationException on the next step.
            for (YWMessage tribeMsg : tribeMsgs) {
                if (msg.getMsgId() == tribeMsg.getMsgId()) {
                    tribeMsgs.remove(tribeMsg);
                    break;
                }
            }
        }
        super.deleteMessage(msg);
    }

    /**
     * 系统消息处理后（subType 已改）写回消息表；按处理前的 subType 找到那一行
     */
    private void updateTribeSysMsgToDB(YWSystemMessage msg, int oldSubType) {
        // Matches messageId, conversationId and the MIME_TYPE column holding the old subtype,
        // scoped to the account's lid, and writes the updated msg values.
        DataBaseUtils.updateValue(mContext, Constract.Messages.CONTENT_URI, mWxAccount.getLid(),
                "messageId=? and conversationId=? and " + Constract.Messages.MIME_TYPE + "=?",
                new String[] { String.valueOf(msg.getMsgId()), msg.getConversationId(), String.valueOf(oldSubType) },
                msg);
    }
}
