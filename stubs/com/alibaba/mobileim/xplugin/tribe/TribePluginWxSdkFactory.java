/*
 * Stand-in for the tribe plugin SDK's channel factory, which the channel loads by class name
 * (PluginNameEnum.TribePluginWxSdkFactory) and which is not in this app. Its socket part sends
 * each tribe operation through the same channel as the other requests (WXServiceProxy, command
 * CMD_TRIBE: the operation's name and its JSON), and hands the server's ImRspTribe answer to the
 * caller (a recall's refusal as an error); the server stand-in (com.alibaba.wxlib.jnilib.TribeServer) does the tribe server's work.
 * Its push part takes the server's invitations (ImNtfTribe, operation "tribeInvite": the tribe's id,
 * name and type and the inviter, handed to the channel listener's onTribeInvite), its notices
 * ("tribeSysMsg": joins, exits, expels, info changes, disbanding, handed to onTribeSysMessage) and
 * the server's tribe messages (ImNtfTribe, operation "tribeMsg": the tribe id and one message as the
 * channel's PushTribeNormalMsgPacker reads it, with its @ flag and members; or a recall notice, as the cloud
 * lists messages, as a message of sub type 65360 under the recalled message's id) and hands them to the channel's listener as the tribe's
 * conversation ("tribe" + id). The message-send part (XTribeWXMsgSendHandlerImpl) and the HTTP and
 * cloud part (XTribeHttpChannelImpl) are the app's own.
 */
package com.alibaba.mobileim.xplugin.tribe;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.WXServiceProxy;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.tribe.PushTribeNormalMsgPacker;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.service.WXServiceCallbackDefault;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeHttpChannel;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeInetPush;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeSocketChannel;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeWXMsgSendHandler;
import com.alibaba.mobileim.xplugin.tribe.implementx.XTribeHttpChannelImpl;
import com.alibaba.mobileim.xplugin.tribe.implementx.XTribeWXMsgSendHandlerImpl;
import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.service.WXContextDefault;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the plugin's four parts: a new Socket and Push from this class, and the app's own HTTP
 * channel and message-send handler. Each Socket method turns its arguments into alternating key
 * and value pairs. send() makes these into a JSON object, turning a List or Map into JSON, and
 * checks the account with the SocketChannel. It then packs a Request of operation name and JSON
 * under CMD_TRIBE and calls WXServiceProxy asynchronously, with a ten-unit timeout and ImRspTribe
 * as the answer type. Push picks its parsing path by the operation string and hands the items to
 * the context's channel listener.
 */
public class TribePluginWxSdkFactory implements ITribePluginWxSdkFactory {
    /** the channel command of a tribe request */
    public static final int CMD_TRIBE = 16777729;

    @Override
    public IXTribeSocketChannel createIXTribeSocketChannel() {
        return new Socket();
    }

    @Override
    public IXTribeHttpChannel createIXTribeHttpChannel() {
        return new XTribeHttpChannelImpl();
    }

    @Override
    public IXTribeInetPush createIXTribeInetPush() {
        return new Push();
    }

    @Override
    public IXTribeWXMsgSendHandler createIXWXMsgSendHandler() {
        return new XTribeWXMsgSendHandlerImpl();
    }

    /** The plugin's push part: the server's tribe messages go to the tribe's conversation. */
    static class Push implements IXTribeInetPush {
        @Override
        public void notifyTribeMsg(WXContextDefault wxContext, String operation, String data, int bizAppId, int appId,
                                   String uuid, boolean isOnlyNotBind, long timeSeed) {
            if (wxContext.mChannelListener == null) {
                return;
            }
            if ("tribeInvite".equals(operation)) {
                try {
                    JSONObject json = new JSONObject(data);
                    String inviter = AccountUtils.tbIdToHupanId(Base64Util.fetchDecodeLongUserId(json.getString("inviter")));
                    wxContext.mChannelListener.onTribeInvite(json.getLong("tid"), json.getString("name"),
                            json.optInt("tribeType"), inviter, "", "", isOnlyNotBind);
                } catch (JSONException e) {
                    // not an invitation: nothing to tell
                }
                return;
            }
            if ("tribeSysMsg".equals(operation)) {
                List<ITribeSysMsg> notices = new ArrayList<ITribeSysMsg>();
                long tid;
                try {
                    JSONObject json = new JSONObject(data);
                    tid = json.getLong("tid");
                    JSONArray msgs = json.getJSONArray("msgs");
                    for (int i = 0; i < msgs.length(); i++) {
                        JSONObject msg = msgs.getJSONObject(i);
                        MessageItem item = new MessageItem(msg.getLong("uuid"));
                        item.setTime(msg.getLong("time"));
                        item.setSubType(msg.getInt("subType"));
                        item.setAuthorId(msg.getString("author"));
                        item.setAuthorName(msg.optString("authorName"));
                        item.setChangerId(msg.getString("changer"));
                        item.setChangerName(msg.optString("changerName"));
                        item.setMasterId(msg.optString("master"));
                        item.setContent(msg.optString("content"));
                        item.setTribeName(json.optString("name"));
                        item.setTribeType(json.optInt("tribeType"));
                        notices.add(item);
                    }
                } catch (JSONException e) {
                    return;
                }
                wxContext.mChannelListener.onTribeSysMessage(tid, notices, isOnlyNotBind);
                return;
            }
            if (!"tribeMsg".equals(operation)) {
                return;
            }
            List<MessageItem> items = new ArrayList<MessageItem>();
            long tid;
            try {
                JSONObject json = new JSONObject(data);
                tid = json.getLong("tid");
                if (json.has("msgs")) {
                    unpack(json, items, wxContext.getId());
                } else {
                    // one pushed message, read as the channel's tribe push packer reads it (its @ flag and members too)
                    PushTribeNormalMsgPacker packer = new PushTribeNormalMsgPacker();
                    packer.unpackData(data);
                    for (MessageItem item : packer.getMsgItems()) {
                        item.setAuthorId(AccountUtils.tbIdToHupanId(item.getAuthorId()));
                        item.setAuthorName(json.optString("nick", item.getAuthorId()));
                        items.add(item);
                    }
                }
            } catch (JSONException e) {
                return;
            }
            if (!items.isEmpty()) {
                wxContext.mChannelListener.onPushMessage("tribe" + tid, items, appId, uuid, isOnlyNotBind);
            }
        }

        @Override
        public void unpackTribeMessages(WXContextDefault wxContext, WXType.WXTribeOperation operation, String data,
                                        List<MessageItem> msgList, IChannelListener listener, int appId, String uuid) {
            try {
                unpack(new JSONObject(data), msgList, wxContext.getId());
            } catch (JSONException e) {
                // not a tribe message list: nothing to add
            }
        }

        private static void unpack(JSONObject json, List<MessageItem> items, String selfId) throws JSONException {
            JSONArray msgs = json.getJSONArray("msgs");
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject msg = msgs.getJSONObject(i);
                String author = AccountUtils.tbIdToHupanId(Base64Util.fetchDecodeLongUserId(msg.getString("from")));
                if (msg.has("withdraw")) {
                    // a recall notice: the recalled message's id, its author and time, the recall's JSON
                    MessageItem item = new MessageItem(msg.getLong("uuid"));
                    item.setSubType(65360);
                    item.setAuthorId(author);
                    item.setAuthorName(msg.optString("nick", author));
                    item.setTime(msg.getLong("time"));
                    item.setContent(msg.getString("withdraw"));
                    items.add(item);
                    continue;
                }
                for (IMsg item : CloudChatSyncUtil.parseOneCloudMsgContent(msg, selfId, author)) {
                    if (item instanceof MessageItem) {
                        ((MessageItem) item).setAuthorName(msg.optString("nick", author));
                        items.add((MessageItem) item);
                    }
                }
            }
        }
    }

    /** A tribe request: the operation's name and its JSON. */
    public static class Request extends PackData implements ItfPacker {
        public String operation;
        public String reqData;

        @Override
        public byte[] packData() {
            resetOutBuff(null);
            packByte((byte) 2);
            packByte(FT_STRING);
            packString(operation);
            packByte(FT_STRING);
            packString(reqData);
            return getOutData();
        }

        @Override
        public int unpackData(byte[] data) {
            try {
                resetInBuff(data);
                if (unpackByte() < 2 || unpackFieldType().baseType_ != FT_STRING) {
                    return 3;
                }
                operation = unpackString();
                if (unpackFieldType().baseType_ != FT_STRING) {
                    return 5;
                }
                reqData = unpackString();
                return 0;
            } catch (PackException e) {
                return e.getErrcode();
            }
        }
    }

    /** A message send's answer: the server's refusal (a non-zero code) reaches the sender as an error. */
    static class Refusal implements IWxCallback {
        private final IWxCallback callback;

        Refusal(IWxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length > 0 && result[0] instanceof ImRspTribe
                    && ((ImRspTribe) result[0]).getRetcode() != 0) {
                onError(((ImRspTribe) result[0]).getRetcode(), "refused");
            } else if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(int code, String info) {
            if (callback != null) {
                callback.onError(code, info);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    }

    /** The plugin's socket part: every operation goes to the server as a tribe request. */
    static class Socket implements IXTribeSocketChannel {

        private static void send(EgoAccount account, IWxCallback callback, String operation, Object... keyValues) {
            JSONObject json = new JSONObject();
            try {
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    Object value = keyValues[i + 1];
                    json.put((String) keyValues[i], value instanceof List ? new JSONArray((List<?>) value)
                            : value instanceof Map ? new JSONObject((Map<?, ?>) value) : value);
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onError(0, e.getMessage());
                }
                return;
            }
            if (!SocketChannel.getInstance().isValidReq(account)) {
                if (callback != null) {
                    callback.onError(2, "not logged in");
                }
                return;
            }
            Request req = new Request();
            req.operation = operation;
            req.reqData = json.toString();
            WXServiceProxy.getInstance().asyncCall(account.asInterface(), CMD_TRIBE, req.packData(), 10,
                    SocketChannel.getsAppId(), WXType.MsgCollectionType.Biz_WX_OTHER.getValue(), 0,
                    new WXServiceCallbackDefault(callback, CMD_TRIBE, ImRspTribe.class));
        }

        @Override
        public void quitTribe(EgoAccount account, IWxCallback mCallback, long tribeId) {
            send(account, mCallback, "quitTribe", "tid", tribeId);
        }

        @Override
        public void agreeTribeInvite(EgoAccount account, long groupId, String user, String invUser, String invId,
                                     IWxCallback callback) {
            send(account, callback, "onInviteTribe", "tid", groupId, "user", user, "inviter", invUser);
        }

        @Override
        public void getTribeInfo(EgoAccount account, IWxCallback callback, long tribeId, int source, int option) {
            send(account, callback, "getTribeInfo", "tid", tribeId);
        }

        @Override
        public void inviteTribeUsers(EgoAccount account, IWxCallback callback, int source, long tribeId,
                                     List<String> members) {
            send(account, callback, "invite", "tid", tribeId, "members", members);
        }

        @Override
        public void expelTribeMember(EgoAccount account, IWxCallback callback, long tribeId, String expelMember) {
            send(account, callback, "expel", "tid", tribeId, "member", expelMember);
        }

        @Override
        public void getTribeMemberList(EgoAccount account, IWxCallback callback, long tribeId, int last, int cnt) {
            send(account, callback, "getMembers", "tid", tribeId);
        }

        @Override
        public void createTribe(EgoAccount account, IWxCallback callback, String tribeTitle, List<String> members,
                                int source, Map<String, String> initInfo) {
            send(account, callback, "create", "name", tribeTitle, "members", members, "tribeType", source,
                    "info", initInfo);
        }

        @Override
        public void joinTribe(EgoAccount account, IWxCallback callback, long tribeId) {
            send(account, callback, "join", "tid", tribeId);
        }

        @Override
        public void inviteTribeUsers(EgoAccount account, IWxCallback callback, long tribeId,
                                     List<String> tribeMembers) {
            send(account, callback, "invite", "tid", tribeId, "members", tribeMembers);
        }

        @Override
        public void closeTribe(EgoAccount account, IWxCallback mCallback, long tribeId) {
            send(account, mCallback, "closeTribe", "tid", tribeId);
        }

        @Override
        public void quiteTribe(EgoAccount account, IWxCallback mCallback, long tribeId) {
            send(account, mCallback, "quitTribe", "tid", tribeId);
        }

        @Override
        public void modifyTribeInfo(EgoAccount account, IWxCallback callback, long tribeId,
                                    Map<String, String> extInfo) {
            send(account, callback, "updateInfo", "tid", tribeId, "info", extInfo);
        }

        @Override
        public void setMemberLevel(EgoAccount mAccount, long mTribeId, String mTribeMember, int mTribeMemberLevel,
                                   IWxCallback mCallback) {
            send(mAccount, mCallback, "setMemberLevel", "tid", mTribeId, "member", mTribeMember,
                    "level", mTribeMemberLevel);
        }

        /** A message's content as the server lists it: a location's as "longitude,latitude,address". */
        private static String content(IMsg msg) {
            if (msg.getSubType() == 8 && msg instanceof IGeoMsg) {
                return ((IGeoMsg) msg).getLongitude() + "," + ((IGeoMsg) msg).getLatitude() + "," + msg.getContent();
            }
            return msg.getContent();
        }

        @Override
        public void sendTribeMessage(EgoAccount mAccount, IWxCallback mCallback, long mTribeId, IMsg mMsg, int type) {
            send(mAccount, mCallback, "sendTribeMsg", "tid", mTribeId, "msgId", mMsg.getMsgId(),
                    "subType", mMsg.getSubType(), "content", content(mMsg));
        }

        @Override
        public void getTribeMemberNickFromServer(EgoAccount account, long tribeId, List<String> memberIds,
                                                 IWxCallback callback) {
            send(account, callback, "getMemberNick", "tid", tribeId, "members", memberIds);
        }

        @Override
        public void getTribeList(EgoAccount account, IWxCallback callback, int type, int[] flags) {
            send(account, callback, "getTribeList");
        }

        @Override
        public void joinTribe(EgoAccount account, IWxCallback callback, long tribeId, int inviteType,
                              String tribeMembers) {
            send(account, callback, "join", "tid", tribeId, "checkMode", inviteType, "checkInfo", tribeMembers);
        }

        @Override
        public void modifyTribeHead(EgoAccount account, long tribeId, String filePath, IWxCallback callback) {
            send(account, callback, "updateInfo", "tid", tribeId, "info",
                    java.util.Collections.singletonMap("icon", filePath));
        }

        @Override
        public void onInvite2JoinInTribe(EgoAccount account, IWxCallback callback, long tribeId, String userId,
                                         String invUser, String queryid, int joinType, int option) {
            send(account, callback, "onInviteTribe", "tid", tribeId, "user", userId, "inviter", invUser);
        }

        @Override
        public void sendTribeWithdrawMessage(EgoAccount account, IWxCallback callback, long tribeId,
                                             IMsg abstractMessage, int hintType) {
            send(account, new Refusal(callback), "sendTribeMsg", "tid", tribeId, "msgId", abstractMessage.getMsgId(),
                    "withdraw", abstractMessage.getContent());
        }

        @Override
        public void examAskJoinTribe(EgoAccount account, long tribeId, String useId, int examType, String applyCode,
                                     IWxCallback callback) {
            send(account, callback, "join", "tid", tribeId, "user", useId, "exam", examType);
        }

        @Override
        public void sendTribeAtMessage(EgoAccount mAccount, IWxCallback mCallback, long groupId, IMsg msg, int type,
                                       List<String> atMemberUserId, int atFlag) {
            send(mAccount, mCallback, "sendTribeMsg", "tid", groupId, "msgId", msg.getMsgId(),
                    "subType", msg.getSubType(), "content", content(msg), "at", atMemberUserId);
        }

        @Override
        public void sendTribeAtAck(EgoAccount mAccount, IWxCallback mCallback, long mTribeId, List<IMsg> values,
                                   int ext) {
            List<Long> ids = new ArrayList<Long>();
            for (IMsg msg : values == null ? new ArrayList<IMsg>() : values) {
                ids.add(msg.getMsgId());
            }
            send(mAccount, mCallback, "atReadAck", "tid", mTribeId, "msgIds", ids);
        }

        @Override
        public void sendTribeAtMessageWithNick(EgoAccount account, IWxCallback callback, long tribeId, IMsg msg,
                                               int hintType, List<TribeAtMember> atMember, int atFlag) {
            // the members it names (ids, and ids with their tribe nicks) and its @ flag (the channel's hint)
            List<String> at = new ArrayList<String>();
            List<Map<String, String>> atMembers = new ArrayList<Map<String, String>>();
            for (TribeAtMember member : atMember == null ? new ArrayList<TribeAtMember>() : atMember) {
                at.add(member.getUserId());
                Map<String, String> named = new HashMap<String, String>();
                named.put("uid", member.getUserId());
                named.put("displayName", member.getTribeNick());
                atMembers.add(named);
            }
            send(account, callback, "sendTribeMsg", "tid", tribeId, "msgId", msg.getMsgId(),
                    "subType", msg.getSubType(), "content", content(msg), "at", at, "atflag", hintType,
                    "atmembers", atMembers);
        }

        @Override
        public void getAtAllSettingsForAllTribeMember(EgoAccount account, long tribeId, IWxCallback callback) {
            send(account, callback, "getTribeInfo", "tid", tribeId);
        }

        @Override
        public void enableAtAllForAllTribeMember(EgoAccount account, long tribeId, IWxCallback callback) {
            send(account, callback, "updateInfo", "tid", tribeId, "atAll", 1);
        }

        @Override
        public void disableAtAllForAllTribeMember(EgoAccount account, long tribeId, IWxCallback callback) {
            send(account, callback, "updateInfo", "tid", tribeId, "atAll", 0);
        }

        @Override
        public void modifyTribeUserNick(EgoAccount account, long mTribeId, String wwUserId, String mTribeNick,
                                        IWxCallback mCallback) {
            send(account, mCallback, "updateMemberNick", "tid", mTribeId, "member", wwUserId, "nick", mTribeNick);
        }

        @Override
        public void getMySelfInfoInTribe(EgoAccount account, long tribeId, IWxCallback callback) {
            send(account, callback, "getMySelfInfoInTribe", "tid", tribeId);
        }
    }
}
