/*
 * Loads a conversation's roaming history from the server and merges it with the local store.
 * requestServerMessage picks the single-chat or tribe path from the conversation type. Its inner
 * callback times the call, unpacks the returned IMsg list into Message objects, stores them
 * through CloudMessageModel and hands the converted list to the callback set earlier.
 * dealWithMessage trims a server page by the locally deleted messages and appends local ones it
 * lacks, matching messages by a key of msgId, authorId and time. isRequestingData and requestTime
 * are shared between the request methods and the callbacks.
 */
package com.alibaba.mobileim.lib.presenter.cloudmessage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.UpdateDynamicMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.message.MsgPacker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 控制逻辑层
 */
public class CloudMessagePresenter {
    /**
     * Does every query and insert for the one conversation id and type given at construction.
     */
    private CloudMessageModel cloudMessageModel;

    /**
     * 标识是否正在请求数据
     */
    private boolean isRequestingData = false;

    /**
     * 会话类型
     */
    private YWConversationType mConversationType;
    private String mConversationId;

    /**
     * Read when requestServerMessage builds its callback, so it must be set before the request;
     * changing it later does not reach a request already sent.
     */
    private IWxCallback mCallBack;

    private MsgPacker mPacker;
    /**
     * Set at the start of requestServerMessage and read by CloudMessageModelCallBack to compute
     * the cost time it reports; a second request before the first answers overwrites it.
     */
    private long requestTime;

    public CloudMessagePresenter(Context context, Account account, YWConversationType conversationType, String conversationId, long createTime) {
        mConversationType = conversationType;
        mConversationId = conversationId;
        // The packer comes from getMsgPacker keyed by the account's lid and is given this account
        // before the model receives it.
        mPacker = MsgPacker.getMsgPacker(account.getLid());
        mPacker.setAccount(account);
        cloudMessageModel = new CloudMessageModel(context, account, mPacker, conversationId, createTime, mConversationType);
    }


    /**
     * This constructor sets mConversationType to Tribe, so requestServerMessage takes the tribe
     * branch. The model is built as a Tribe conversation with createTime 0.
     */
    public CloudMessagePresenter(Context context, Account account, String tribeConversationId) {
        mConversationType = YWConversationType.Tribe;
        mConversationId = tribeConversationId;
        mPacker = MsgPacker.getMsgPacker(account.getLid());
        mPacker.setAccount(account);
        cloudMessageModel = new CloudMessageModel(context, account, mPacker, tribeConversationId, 0L, YWConversationType.Tribe);
    }


    public void setCallBack(IWxCallback callBack) {
        this.mCallBack = callBack;
    }

    /**
     * P2P and SHOP take the single-chat path with isP2P true; Tribe and HJTribe take the tribe
     * path. Any other type only logs and clears the flag, and no callback is called at all.
     */
    public void requestServerMessage(long startTime, long endTime, int count) {
        requestTime = System.currentTimeMillis();
        if (mConversationType == YWConversationType.P2P || mConversationType == YWConversationType.SHOP) {
            //单聊情况
            isRequestingData = true;
            CollectCloudDataHelper.onRequestP2PMessageData();
            cloudMessageModel.requestP2PServerMessage(startTime, endTime, count, new CloudMessageModelCallBack(true, mCallBack));
        } else if (mConversationType == YWConversationType.Tribe || mConversationType == YWConversationType.HJTribe) {
            //群聊请求漫游消息
            isRequestingData = true;
            CollectCloudDataHelper.onRequestTribeMessageData();
            cloudMessageModel.requestTribeServerMessage(startTime, endTime, count, new CloudMessageModelCallBack(false, mCallBack));
        } else {
            isRequestingData = false;
            WxLog.d("CloudMessageLoadManager", "--request conversationType  none --");
        }
    }

    /**
     * Results are stored as tribe messages, and the caller's callback gets the converted
     * List<Message> as its only argument; the flag is cleared after the callback returns, on
     * success and on error alike.
     */
    public void requestTribeContextMessage(final IWxCallback callback, boolean isLow, int cloudMessageCount, long messageTime,
                                           String sortTag, long scene, int type) {
        isRequestingData = true;
        cloudMessageModel.requestTribeContextMessage(new IWxCallback() {
            @Override
            public void onSuccess(final Object... result) {
                List<Message> messages = insertMessage((List<IMsg>) result[0], false);
                if (callback != null) {
                    callback.onSuccess(messages);
                }
                isRequestingData = false;
            }

            @Override
            public void onError(final int code, final String info) {
                if (callback != null) {
                    callback.onError(code, info);
                }
                isRequestingData = false;
            }

            @Override
            public void onProgress(int progress) {

            }
        }, isLow, cloudMessageCount, messageTime, sortTag, scene, type);
    }


    public List<Message> getLocalMessage(long beginTime, long endTime, List<Message> persistentMessage, int count) {
        return cloudMessageModel.queryMessage(beginTime, endTime, persistentMessage, count);
    }

    public List<Message> getAllDeletedMessage(long startTime, long endTime, int count) {
        return cloudMessageModel.queryAllDeletedMessage(startTime, endTime, count);
    }

    /**
     * Only the first and last messages set the range, so the list is expected to be ordered by
     * time in either direction; for example, first 500 and last 100 give startTime 100 and endTime
     * 500. Both steps edit messageList in place, and null or empty input returns with no change.
     */
    public void dealWithMessage(List<Message> messageList, long requestTime, int requestCount) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        long time1 = messageList.get(0).getTime();
        long time2 = messageList.get(messageList.size() - 1).getTime();
        long startTime;
        long endTime;
        if (time1 < time2) {
            startTime = time1;
            endTime = time2;
        } else {
            startTime = time2;
            endTime = time1;
        }
        removeDeletedMessage(messageList, endTime, startTime, requestCount);
        // Local messages are queried with requestTime as beginTime and the earliest server time as
        // endTime.
        addLocalMessages(messageList, requestTime, startTime, requestCount);

    }


    /**
     * Appends to serverList each local message whose key is not already in it, without re-sorting.
     * Because local keys go into the same set, a key repeated in the local list is appended once.
     */
    private void addLocalMessages(List<Message> serverList, long beginTime, long endTime, int count) {
        List<Message> localMsgList = getLocalMessage(beginTime, endTime, null, count);
        Set<String> alreadyHaveMessage = new HashSet<String>();
        for (Message message : serverList) {
            // The key is a plain concatenation of msgId, authorId and time with no separator.
            alreadyHaveMessage.add("" + message.getMsgId() + message.getAuthorId() + message.getTime());
        }
        for (Message message : localMsgList) {
            if (alreadyHaveMessage.add("" + message.getMsgId() + message.getAuthorId() + message.getTime())) {
                serverList.add(message);
            }
        }
    }

    /**
     * Removes from serverList the messages whose key matches one returned by getAllDeletedMessage;
     * a null deleted list leaves serverList unchanged.
     */
    private void removeDeletedMessage(List<Message> serverList, long endTime, long startTime, int count) {
        List<Message> deleteMessageList;
        WxLog.i("CloudMessageLoadManager", "start deletedMessageList  ");
        // The larger time is passed first here, as getAllDeletedMessage's startTime.
        List<Message> deletedMessageList = getAllDeletedMessage(endTime, startTime, count);
        if (deletedMessageList != null) {
            WxLog.i("CloudMessageLoadManager", "deletedMessageList size is " + deletedMessageList.size());
            deleteMessageList = getDeleteMessageList(serverList, deletedMessageList);
            if (deleteMessageList.size() > 0) {
                for (Message message : deleteMessageList) {
                    serverList.remove(message);
                }
            }
            if (deleteMessageList.size() > 0) {
                for (Message message : deleteMessageList) {
                    serverList.remove(message);
                }
            }
        }
    }

    /**
     * Removes from serverMsgList, in place, every message that getDeleteMessageList matches
     * against localMessage, and returns a new list holding what remains. Both lists must be
     * non-null, since their sizes are logged before any check.
     */
    public List<Message> getLocalMessage(List<Message> serverMsgList, List<Message> localMessage) {
        List<Message> localMsgList = new ArrayList<Message>();
        List<Message> deleteMessageList = getDeleteMessageList(serverMsgList, localMessage);
        Log.e("hj", "localMsgList " + serverMsgList.size() + " " + localMessage.size());
        serverMsgList.removeAll(deleteMessageList);
        localMsgList.addAll(serverMsgList);
        WxLog.i("CloudMessageLoadManager", "LOCAL类型消息size " + localMsgList.size());
        return localMsgList;
    }

    public List<Message> getLocalAllMessage(long beginTime, long endTime) {
        return cloudMessageModel.queryAllMessage(beginTime, endTime);
    }

    /**
     * 批量插入消息
     */
    private List<Message> insertMessage(List<IMsg> msgListTemp, boolean isSingleCloudMsg) {
        // Null IMsg entries and those that unpack to null are dropped. An UpdateDynamicMessage
        // goes to the model's update handler and is neither stored here nor returned. Every other
        // message is marked read, gets the current conversation id if it has none, and is both
        // stored and returned.
        List<IMsg> icloudMsgList = new ArrayList<IMsg>();
        List<Message> messageList = new ArrayList<Message>();
        if (msgListTemp != null && msgListTemp.size() > 0) {
            for (IMsg iMsg : msgListTemp) {
                if (iMsg != null) {
                    Message message = mPacker.unpackMessage(iMsg, iMsg.getAuthorName());
                    if (message != null && message instanceof UpdateDynamicMessage) {
                        cloudMessageModel.handleUpdateDynamicMsg(message);
                    } else {
                        if (message != null) {

                            message.setHasRead(YWMessageType.ReadState.read);
                            icloudMsgList.add(message);
                            messageList.add(message);
                            //会话id为空时补上当前会话id
                            if (TextUtils.isEmpty(message.getConversationId())) {
                                message.setConversationId(mConversationId);
                            }
                        }
                    }
                }
            }
        }

        // The store call is made even when nothing was unpacked, with an empty list.
        if (isSingleCloudMsg) {
            //漫游消息入库
            cloudMessageModel.insertCloudSingleMessage(icloudMsgList);
        } else {
            cloudMessageModel.insertCloudTribeMessage(icloudMsgList);
        }
        return messageList;
    }


    /**
     * Stores the raw IMsg list as tribe messages without unpacking them, marking them read or
     * filling in conversation ids.
     */
    public void insertCloudTribeMessage(List<IMsg> messages) {
        cloudMessageModel.insertCloudTribeMessage(messages);
    }

    public boolean isRequestingData() {
        return isRequestingData;
    }

    /**
     * Returns the elements of message1 whose key is already in message2 or repeats an earlier
     * element of message1, since every key of message1 goes into the same set. Example: message2
     * holds key A and message1 is [A, B, B], which gives [A, B], the second B. Either list null
     * gives an empty list.
     */
    private List<Message> getDeleteMessageList(List<Message> message1, List<Message> message2) {
        List<Message> deletedList = new ArrayList<Message>();
        if (message1 == null || message2 == null) {
            return deletedList;
        }
        Set<String> alreadyHaveMessage = new HashSet<String>();
        for (Message msg : message2) {
            alreadyHaveMessage.add("" + msg.getMsgId() + msg.getAuthorId() + msg.getTime());
        }
        for (Message msg1 : message1) {
            if (!alreadyHaveMessage.add("" + msg1.getMsgId() + msg1.getAuthorId() + msg1.getTime())) {
                deletedList.add(msg1);
            }
        }
        return deletedList;
    }


    /**
     * Bridges the model's reply to the client callback: it reports timing and outcome through
     * CollectCloudDataHelper, converts and stores the messages, then clears isRequestingData.
     */
    private class CloudMessageModelCallBack implements IWxCallback {
        private IWxCallback mCallback;
        private boolean isP2P;

        public CloudMessageModelCallBack(boolean isP2P, IWxCallback callback) {
            this.isP2P = isP2P;
            this.mCallback = callback;
        }

        @Override
        public void onSuccess(Object... result) {
            long costTime = System.currentTimeMillis() - requestTime;
            CollectCloudDataHelper.onCloudMessageSuccessData(isP2P, costTime);
            // isP2P also chooses the single-chat store over the tribe one.
            List<Message> messages = insertMessage((List<IMsg>) result[0], isP2P);
            if (mCallback != null) {
                // The converted list replaces the raw one in the same result array, so any further
                // result entries reach the client unchanged.
                result[0] = messages;
                mCallback.onSuccess(result);
            }
            // Cleared only after the client callback returns, so isRequestingData still reads true
            // inside it.
            isRequestingData = false;
        }

        @Override
        public void onError(int code, String info) {
            long costTime = System.currentTimeMillis() - requestTime;
            CollectCloudDataHelper.onCloudMessageErrorData(isP2P, costTime, info, code);
            if (mCallback != null) {
                mCallback.onError(code, info);
            }
            isRequestingData = false;
        }

        @Override
        public void onProgress(int j) {

        }
    }


}
