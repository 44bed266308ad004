/*
 * Stand-in for the messaging channel's native library (the native methods of
 * channel/service/InetIO and of ImRspSendimmessage.unpackData, loaded through CallJNI) and for
 * the messaging server behind it, which this app cannot reach. It does the server's work in this
 * process from the requests it gets and the state it keeps:
 * - login: a token login passes when its token is the one the login server issued to the app
 *   (the login server's applyToken answer, -Dlogin.server.dir) or the session token this server
 *   gave the account at its last login; otherwise it fails with code 1, and with no login server
 *   it fails as without a network (code -2);
 * - send (ImReqSendimmessage): each chat message is acked with the server's time, stored in both
 *   accounts' conversation, and delivered (ImNtfImmessage) to the other account when it is logged
 *   in here, else kept for it as an offline message; its next login gets them in one ImReqOfflinemsg
 *   (texts and pictures, as the cloud's "msgs" list), the rest one by one as ImNtfImmessage;
 * - history (the common command ImReqCommoncmd, cloud commands 4098/4099, and 4102 for a tribe's; 4110: the
 *   read and unread members of one's own tribe @ message,
 *   TribeServer): an account's messages with one contact in the asked time range, the newest "count" of them oldest first, with a
 *   next key while older ones remain;
 * - the server's time (ImReqGetServerTime);
 * - read receipts (ImReqMessageRead, and the read flags of messages, site app
 *   "private_chat_readflag"): the reader's read time is handed to the sender (ImNtfMessageRead);
 * - an ack (ImReqSendimmessage of message type 18) marks the delivered message received;
 * - the push connection (TCMPush's native methods): TcmsPushServer;
 * - tribe requests (the tribe plugin's CMD_TRIBE): TribeServer;
 * - the file transfer's download and preview urls (site app "fileupload"): FileServer;
 * - a card (the kit's template message, a site app request under the app's id): made the card template and
 *   stored and delivered as a chat message, handed back to its sender too;
 * - the chunk upload of pictures and files from the device (-Dim.upload.url): UploadServer.
 * Other requests fail with code 5, as requests the server does not know.
 * The Robolectric host binds the native methods to this class (robolectric.properties).
 */
package com.alibaba.wxlib.jnilib;

import java.io.IOException;

import android.util.Base64;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.itf.mimsc.CascReqSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfImmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqCommoncmd;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;
import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfMessageRead;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqMessageRead;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetServerTime;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ReadTimes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InetServer {
    public static final int CMD_SEND_IM_MESSAGE = 16777249;
    public static final int CMD_MESSAGE_READ = 16777746;
    public static final int CMD_NTF_MESSAGE_READ = 16908818;
    public static final int CMD_SERVER_TIME = 16777749;
    public static final int CMD_SITE_APP = 301991425;
    public static final int CMD_NTF_IM_MESSAGE = android.R.id.summary;
    public static final int CMD_OFFLINE_MSG = 16777245;
    public static final int CMD_COMMON = 16778240;
    /** the cloud's commands for one contact's history (CloudBinaryLogRequest) */
    public static final int CLOUD_HISTORY = 4098, CLOUD_SHOP_HISTORY = 4099, CLOUD_TRIBE_HISTORY = 4102,
            CLOUD_TRIBE_AT_READ_LIST = 4110;
    /** login states as ngetLoginState answers them (WXType.WXLoginState) */
    public static final int IDLE = 0, SUCCESS = 2;
    private static final byte MSG_TYPE_ACK = 18;

    /** A message the server keeps: who sent it to whom, its id, time and packed body. */
    public static final class Stored {
        public final String from, to, nick;
        public final long msgId, timeMillis;
        public final byte msgType;
        public final byte[] body;
        public final Map<String, String> extInfo;
        public boolean received, read;

        Stored(String from, String to, String nick, long msgId, long timeMillis, byte msgType, byte[] body,
               Map<String, String> extInfo) {
            this.from = from;
            this.to = to;
            this.nick = nick;
            this.msgId = msgId;
            this.timeMillis = timeMillis;
            this.msgType = msgType;
            this.body = body;
            this.extInfo = extInfo;
        }
    }

    /** accounts logged in here: account -> the channel object that called login */
    private static final Map<String, Object> sessions = new HashMap<String, Object>();
    /** every account's messages, in order */
    private static final Map<String, List<Stored>> store = new HashMap<String, List<Stored>>();
    /** the session token each account got at its last login */
    private static final Map<String, String> sessionTokens = new HashMap<String, String>();
    /** messages waiting for an account to log in */
    private static final Map<String, List<Stored>> offline = new HashMap<String, List<Stored>>();

    private InetServer() {
    }

    /** Forgets all accounts and messages (a new run in the same host). */
    public static synchronized void reset() {
        sessions.clear();
        sessionTokens.clear();
        store.clear();
        offline.clear();
        TcmsPushServer.reset();
        TribeServer.reset();
    }

    /** The messages the server keeps for an account (sent and received). */
    public static synchronized List<Stored> messages(String account) {
        List<Stored> list = store.get(account);
        return list == null ? new ArrayList<Stored>() : new ArrayList<Stored>(list);
    }

    /** The channel of an account logged in here, or null. */
    static synchronized Object session(String account) {
        return sessions.get(account);
    }

    public static synchronized boolean isLoggedIn(String account) {
        return sessions.containsKey(account);
    }

    // ---- login ----

    /**
     * nlogin: the channel tells "logging in", then the server checks the token and answers
     * loginSuccess or loginFail; a passed login gets the messages kept for the account.
     */
    public static void login(Object io, String address, String loginId, String token, int loginType,
                             int appId) {
        String account = decode(address);
        call(io, "doLogining", new Class<?>[]{String.class}, address);
        String issued;
        try {
            JSONObject answer = new JSONObject(RpcService.readAnswer("alipay.aliusergw.applyToken"));
            issued = answer.optJSONObject("result") == null ? null : answer.getJSONObject("result").optString("token", null);
        } catch (Exception e) {
            fail(io, address, -2, "network error");
            return;
        }
        String sessionToken;
        List<Stored> waiting;
        synchronized (InetServer.class) {
            // the app's token, or the session token this server gave the account at an earlier login
            if (token == null || !(token.equals(issued) || token.equals(sessionTokens.get(account)))) {
                fail(io, address, 1, "token is not valid");
                return;
            }
            sessionToken = UUID.randomUUID().toString();
            sessionTokens.put(account, sessionToken);
            sessions.put(account, io);
            waiting = offline.remove(account);
        }
        try {
            // the upload of pictures and files from the device, when a setting names its address
            UploadServer.start();
        } catch (IOException e) {
            fail(io, address, -2, "network error");
            return;
        }
        String userId = loginId == null || loginId.isEmpty() ? account : loginId;
        String[] param = {address, encode(userId), sessionToken, "", "", "", encode("0"), "", nickOf(account)};
        long now = System.currentTimeMillis();
        call(io, "loginSuccess", new Class<?>[]{String[].class, String[].class, long.class, long.class},
                param, new String[0], now / 1000, now);
        if (waiting != null) {
            deliverOffline(io, address, waiting);
        }
        TribeServer.loggedIn(io, account);
    }

    /** The messages kept for an account: the ones the cloud list can carry in one ImReqOfflinemsg. */
    private static void deliverOffline(Object io, String address, List<Stored> waiting) {
        JSONArray msgs = new JSONArray();
        for (Stored m : waiting) {
            JSONObject msg = cloudMessage(m, true);
            if (msg == null) {
                push(io, address, m);
                continue;
            }
            msgs.put(msg);
            synchronized (InetServer.class) {
                m.received = true;
            }
        }
        if (msgs.length() > 0) {
            ImReqOfflinemsg req = new ImReqOfflinemsg();
            req.setOperation("push");
            try {
                req.setReqData(new JSONObject().put("msgs", msgs).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            notify(io, address, CMD_OFFLINE_MSG, req.packData(), 0);
        }
    }

    /**
     * A chat message as the cloud lists it: uuid, time (s), the sender ("fromid" in a list of
     * several contacts, else "from") and its parts ["T", text] or ["P", picture]; null for a body
     * with other parts.
     */
    private static JSONObject cloudMessage(Stored m, boolean offline) {
        MessageBody body = new MessageBody();
        if (m.msgType != 0 || m.body == null || body.unpackData(m.body) != 0 || body.getMessageList() == null
                || body.getMessageList().isEmpty()) {
            return null;
        }
        try {
            JSONArray parts = new JSONArray();
            for (MsgItem item : body.getMessageList()) {
                if (item.getSubType() != 0 && item.getSubType() != 1 || item.getData() == null) {
                    return null;
                }
                parts.put(new JSONArray().put(item.getSubType() == 0 ? "T" : "P")
                        .put(new String(item.getData(), StandardCharsets.UTF_8)));
            }
            return new JSONObject().put("uuid", m.msgId).put("time", m.timeMillis / 1000).put("type", 0)
                    .put(offline ? "fromid" : "from", encode(m.from)).put("msg", parts);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void fail(Object io, String address, int code, String reason) {
        call(io, "loginFail", new Class<?>[]{String.class, int.class, String.class, String.class, String.class,
                String.class, String.class}, address, code, reason, null, null, null, null);
    }

    public static synchronized void logout(String address) {
        String account = decode(address);
        if (!sessions.containsKey(account)) {
            account = decode(account);
        }
        sessions.remove(account);
    }

    public static synchronized int loginState(String address) {
        String account = decode(address);
        return sessions.containsKey(account) || sessions.containsKey(decode(account)) ? SUCCESS : IDLE;
    }

    // ---- requests ----

    /** nasyncCall: one request of a logged-in account, answered through the callback. */
    public static void request(Object io, String fromAddress, int cmdId, byte[] data, Object callback, int appId) {
        String from = decode(fromAddress);
        if (!isLoggedIn(from)) {
            if (callback != null) {
                answerFail(io, fromAddress, cmdId, 6, data, callback);
            }
            return;
        }
        byte[] answer;
        switch (cmdId) {
            case CMD_SEND_IM_MESSAGE:
                answer = send(from, data, appId);
                break;
            case CMD_MESSAGE_READ:
                answer = read(from, data, appId);
                break;
            case CMD_SITE_APP:
                answer = siteApp(from, data, appId);
                break;
            case com.alibaba.mobileim.xplugin.tribe.TribePluginWxSdkFactory.CMD_TRIBE:
                answer = TribeServer.request(from, data);
                break;
            case CMD_COMMON:
                answer = commonCmd(from, data);
                break;
            case CMD_SERVER_TIME:
                ImRspGetServerTime time = new ImRspGetServerTime();
                time.setServerTime(System.currentTimeMillis());
                answer = time.packData();
                break;
            default:
                answer = null;
                break;
        }
        if (callback == null) {
            // a request that wants no answer (such as an ack)
            return;
        }
        if (answer == null) {
            answerFail(io, fromAddress, cmdId, 5, data, callback);
            return;
        }
        call(io, "responseSuccessWrapper", new Class<?>[]{String.class, int.class, byte[].class, byte[].class,
                callbackType()}, fromAddress, cmdId, data, answer, callback);
    }

    private static void answerFail(Object io, String from, int cmdId, int code, byte[] data, Object callback) {
        call(io, "responseFailWrapper", new Class<?>[]{String.class, int.class, int.class, byte[].class,
                callbackType()}, from, cmdId, code, data, callback);
    }

    private static byte[] send(String from, byte[] data, int appId) {
        ImReqSendimmessage req = new ImReqSendimmessage(appId);
        if (req.unpackData(data) != 0) {
            return null;
        }
        String to = decode(req.getTargetId());
        long now = System.currentTimeMillis();
        Object target;
        Stored message;
        synchronized (InetServer.class) {
            if (req.getMsgType() == MSG_TYPE_ACK) {
                // the receiver's ack: its copy of the sender's message is received
                for (Stored m : messagesOf(from)) {
                    if (m.msgId == req.getMsgId() && m.from.equals(to)) {
                        m.received = true;
                    }
                }
                return sendAnswer(0, now);
            }
            message = new Stored(from, to, req.getNickName(), req.getMsgId(), now, req.getMsgType(),
                    req.getMessage(), req.getMsgExInfo());
            target = sessions.get(to);
            if (!isChatMessage(req.getMsgType())) {
                // a notice such as the input status: handed on to a logged-in account only
                if (target != null) {
                    push(target, encode(to), message);
                }
                return sendAnswer(0, now);
            }
        }
        deliver(message);
        return sendAnswer(0, now);
    }

    /** A chat message is stored in both accounts' conversation and handed to its receiver, or kept for its next login. */
    private static void deliver(Stored message) {
        Object target;
        synchronized (InetServer.class) {
            target = sessions.get(message.to);
            messagesOf(message.from).add(message);
            if (!message.to.equals(message.from)) {
                messagesOf(message.to).add(message);
            }
            if (target == null) {
                List<Stored> waiting = offline.get(message.to);
                if (waiting == null) {
                    offline.put(message.to, waiting = new ArrayList<Stored>());
                }
                waiting.add(message);
            }
        }
        if (target != null) {
            push(target, encode(message.to), message);
        }
    }

    /**
     * A card that an account sends (the kit's template message, a site app request under the app's id:
     * {"sender", "receiver", "data": {"cardCode", "cardParams": {"title", "CardContentText", "CardAction"}}}): the
     * server makes it the card template (20014, its title and text as labels, its action on the card) and
     * stores and delivers it as a chat message from the sender; the sender's session gets it too, as the sender's
     * card (the channel files a message from itself under its receiver, the card's action tells the sender's tap).
     */
    private static byte[] card(String from, String reqData) throws JSONException {
        JSONObject in = new JSONObject(reqData);
        JSONObject params = in.getJSONObject("data").getJSONObject("cardParams");
        String title = params.optString("title");
        JSONObject label = new JSONObject().put("text", title).put("cs", "lbl").put("tc", "#333333").put("tfs", 0.689)
                .put("f", new JSONArray("[0.639,0.639,10.7,0.885]"));
        JSONObject text = new JSONObject().put("text", params.optString("CardContentText")).put("cs", "lbl")
                .put("tc", "#999999").put("tfs", 0.59).put("f", new JSONArray("[0.639,1.918,10.7,1.377]"));
        JSONObject box = new JSONObject().put("cs", "box").put("sv", new JSONArray().put(label).put(text)).put("ds", "fix")
                .put("ac", new JSONArray().put(params.optString("CardAction"))).put("f", new JSONArray("[0,0,12,4.13]"));
        JSONObject body = new JSONObject().put("f", new JSONArray("[0,0,12,4.13]")).put("sv", new JSONArray().put(box))
                .put("bc", "#ffffff").put("ds", "fix").put("cs", "box");
        JSONObject card = new JSONObject().put("header", new JSONObject().put("title", title).put("summary", title))
                .put("template", new JSONObject().put("id", 20014).put("data",
                        new JSONObject().put("layout", "side").put("body", body)));
        MsgItem item = new MsgItem();
        item.setSubType((byte) 65);
        item.setData(card.toString().getBytes(StandardCharsets.UTF_8));
        List<MsgItem> items = new ArrayList<MsgItem>();
        items.add(item);
        MessageBody message = new MessageBody();
        message.setMessageList(items);
        long now = System.currentTimeMillis();
        Stored stored = new Stored(from, in.getString("receiver"), nickOf(from), now, now, (byte) 0, message.packData(),
                new HashMap<String, String>());
        deliver(stored);
        Object self = session(from);
        if (self != null) {
            push(self, encode(from), stored);
        }
        return siteAnswer();
    }

    /** The receiver's read time goes to the other account (ImNtfMessageRead). */
    private static byte[] read(String reader, byte[] data, int appId) {
        ImReqMessageRead req = new ImReqMessageRead();
        if (req.unpackData(data) != 0 || req.getReadTimes() == null) {
            return null;
        }
        String peer = decode(req.getReadTimes().getContact());
        Object target;
        synchronized (InetServer.class) {
            for (Stored m : messagesOf(reader)) {
                if (m.from.equals(peer)) {
                    m.received = true;
                }
            }
            target = sessions.get(peer);
        }
        if (target != null) {
            ReadTimes times = new ReadTimes();
            times.setContact(reader);
            times.setTimestamp(req.getReadTimes().getTimestamp());
            times.setMsgId(req.getReadTimes().getMsgId());
            times.setLastmsgTime(req.getReadTimes().getLastmsgTime());
            times.setMsgCount(req.getReadTimes().getMsgCount());
            times.setLastMessage(req.getReadTimes().getLastMessage());
            ImNtfMessageRead ntf = new ImNtfMessageRead();
            ntf.setReadTimes(times);
            notify(target, encode(peer), CMD_NTF_MESSAGE_READ, ntf.packData(), appId);
        }
        return new PackData() {
            byte[] pack() {
                resetOutBuff(null);
                packByte((byte) 1);
                packByte(FT_INT32);
                packInt(0);
                return getOutData();
            }
        }.pack();
    }

    /**
     * A common command; the server knows the history of one contact ({"uid": the contact,
     * "btime"/"etime": the range in seconds, "count", "next_key"}): {"code": 0, "result": {"msgs",
     * "next_key"}}.
     */
    private static byte[] commonCmd(String account, byte[] data) {
        ImReqCommoncmd req = new ImReqCommoncmd();
        if (req.unpackData(data) != 0 || (req.getCmd() != CLOUD_HISTORY && req.getCmd() != CLOUD_SHOP_HISTORY
                && req.getCmd() != CLOUD_TRIBE_HISTORY && req.getCmd() != CLOUD_TRIBE_AT_READ_LIST)) {
            return null;
        }
        try {
            JSONObject in = new JSONObject(req.getReq());
            if (req.getCmd() == CLOUD_TRIBE_HISTORY || req.getCmd() == CLOUD_TRIBE_AT_READ_LIST) {
                JSONObject result = req.getCmd() == CLOUD_TRIBE_HISTORY ? TribeServer.history(account, in)
                        : TribeServer.atReadList(account, in);
                ImRspCommoncmd rsp = new ImRspCommoncmd();
                rsp.setRsp(result == null ? new JSONObject().put("code", 6).toString()
                        : new JSONObject().put("code", 0).put("result", result).toString());
                return rsp.packData();
            }
            String me = AccountUtils.tbIdToHupanId(account);
            String peer = AccountUtils.tbIdToHupanId(decode(in.getString("uid")));
            long from = Math.min(in.optLong("btime"), in.optLong("etime"));
            long to = Math.max(in.optLong("btime"), in.optLong("etime"));
            int count = in.optInt("count", 20);
            int skip = in.has("next_key") ? Integer.parseInt(in.getString("next_key")) : 0;
            List<Stored> range = new ArrayList<Stored>();
            synchronized (InetServer.class) {
                for (Stored m : messagesOf(account)) {
                    String sender = AccountUtils.tbIdToHupanId(m.from);
                    String receiver = AccountUtils.tbIdToHupanId(m.to);
                    long time = m.timeMillis / 1000;
                    if ((sender.equals(me) && receiver.equals(peer) || sender.equals(peer) && receiver.equals(me))
                            && time >= from && (to == 0 || time <= to)) {
                        range.add(m);
                    }
                }
            }
            // the newest "count" after the ones already given, oldest first
            int end = Math.max(0, range.size() - skip);
            int start = Math.max(0, end - count);
            JSONArray msgs = new JSONArray();
            for (Stored m : range.subList(start, end)) {
                JSONObject msg = cloudMessage(m, false);
                if (msg != null) {
                    msgs.put(msg);
                }
            }
            JSONObject result = new JSONObject().put("msgs", msgs).put("next_key", start > 0 ? String.valueOf(skip + count) : "");
            ImRspCommoncmd rsp = new ImRspCommoncmd();
            rsp.setRsp(new JSONObject().put("code", 0).put("result", result).toString());
            return rsp.packData();
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }

    /** message types 0, 16 and 80 are chat messages (InetPush files them in a conversation) */
    private static boolean isChatMessage(byte msgType) {
        return msgType == 0 || msgType == 16 || msgType == 80;
    }

    /**
     * A site app request; the server knows "openim_profile" (an account's receive settings of its
     * tribes, TribeServer) and "private_chat_readflag": the reader has read these
     * messages of the author ({"fromid", "toid", "msgs": [{"uuid", "time"}]}), and the author is
     * told the reader's read time (ImNtfMessageRead).
     */
    private static byte[] siteApp(String reader, byte[] data, int appId) {
        CascReqSiteApp req = new CascReqSiteApp();
        if (req.unpackData(data) != 0) {
            return null;
        }
        if ("openim_profile".equals(req.getAppid())) {
            return TribeServer.receiveSettings(reader, req.getReqData()) ? siteAnswer() : null;
        }
        if ("fileupload".equals(req.getAppid())) {
            return fileUpload(req.getReqData());
        }
        if (String.valueOf(appId).equals(req.getAppid())) {
            try {
                return card(reader, req.getReqData());
            } catch (JSONException e) {
                return null;
            }
        }
        if (!"private_chat_readflag".equals(req.getAppid())) {
            return null;
        }
        String author;
        Stored last = null;
        Object target;
        try {
            JSONObject body = new JSONObject(req.getReqData());
            author = body.getString("fromid");
            JSONArray msgs = body.getJSONArray("msgs");
            synchronized (InetServer.class) {
                for (int i = 0; i < msgs.length(); i++) {
                    long uuid = msgs.getJSONObject(i).optLong("uuid");
                    for (Stored m : messagesOf(reader)) {
                        if (m.msgId == uuid && m.from.equals(author)) {
                            m.read = m.received = true;
                            if (last == null || m.timeMillis >= last.timeMillis) {
                                last = m;
                            }
                        }
                    }
                }
                target = sessions.get(author);
            }
        } catch (JSONException e) {
            return null;
        }
        if (target != null && last != null) {
            ReadTimes times = new ReadTimes();
            times.setContact(reader);
            times.setTimestamp((int) (last.timeMillis / 1000));
            times.setMsgId(last.msgId);
            times.setLastmsgTime((int) (last.timeMillis / 1000));
            times.setLastMessage(last.body);
            ImNtfMessageRead ntf = new ImNtfMessageRead();
            ntf.setReadTimes(times);
            notify(target, encode(author), CMD_NTF_MESSAGE_READ, ntf.packData(), appId);
        }
        return siteAnswer();
    }

    /**
     * The file transfer's site app: the download or preview url of an uploaded file
     * ({"opType", "fileMeta": {"nodeName", "nodeSize", ...}}), on FileServer, when the upload folder
     * holds the file with that size; else code 1. Other operations fail as unknown requests.
     */
    private static byte[] fileUpload(String reqData) {
        try {
            JSONObject req = new JSONObject(reqData);
            String op = req.optString("opType");
            if (!"getDownloadUrl".equals(op) && !"getPreviewUrl".equals(op)) {
                return null;
            }
            JSONObject meta = req.getJSONObject("fileMeta");
            String name = meta.optString("nodeName");
            java.io.File file = FileServer.file(name);
            JSONObject answer = new JSONObject();
            if (file == null || !file.isFile() || file.length() != meta.optLong("nodeSize")) {
                answer.put("code", 1).put("msg", "file not found");
            } else {
                answer.put("code", 0).put("result", new JSONObject().put("url", FileServer.url(name))
                        .put("scanResult", "safe"));
            }
            CascRspSiteApp rsp = new CascRspSiteApp();
            rsp.setRspData(answer.toString());
            return rsp.packData();
        } catch (JSONException | java.io.IOException e) {
            return null;
        }
    }

    private static byte[] siteAnswer() {
        CascRspSiteApp rsp = new CascRspSiteApp();
        rsp.setRspData("{}");
        return rsp.packData();
    }

    private static List<Stored> messagesOf(String account) {
        List<Stored> list = store.get(account);
        if (list == null) {
            store.put(account, list = new ArrayList<Stored>());
        }
        return list;
    }

    /** Hands one message to a logged-in account as the server's ImNtfImmessage. */
    private static void push(Object io, String address, Stored m) {
        ImNtfImmessage ntf = new ImNtfImmessage();
        ntf.setSendId(m.from);
        ntf.setMsgToId(m.to);
        ntf.setNickName(m.nick);
        ntf.setMsgId(m.msgId);
        ntf.setSendTime((int) (m.timeMillis / 1000));
        ntf.setSendTimeMillis(m.timeMillis);
        ntf.setMsgType(m.msgType);
        ntf.setMessage(m.body);
        ntf.setExtInfo(m.extInfo == null ? new HashMap<String, String>() : m.extInfo);
        notify(io, address, CMD_NTF_IM_MESSAGE, ntf.packData(), 0);
    }

    /** A notice from the server: the channel's doAction. */
    public static void notify(Object io, String address, int cmdId, byte[] data, int appId) {
        call(io, "doAction", new Class<?>[]{String.class, String.class, int.class, byte[].class, int.class, int.class,
                long.class}, address, null, cmdId, data, 0, appId, System.nanoTime());
    }

    // ---- the send answer (ImRspSendimmessage is unpacked by the library) ----

    private static byte[] sendAnswer(final int retcode, final long timeMillis) {
        return new PackData() {
            byte[] pack() {
                resetOutBuff(null);
                packByte((byte) 3);
                packByte(FT_INT32);
                packInt(retcode);
                packByte(FT_INT32);
                packInt((int) (timeMillis / 1000));
                packByte(FT_INT64);
                packLong(timeMillis);
                return getOutData();
            }
        }.pack();
    }

    /** ImRspSendimmessage.unpackData: 0, or the pack error code. */
    public static int unpackSendAnswer(ImRspSendimmessage rsp, byte[] data) {
        PackData in = new PackData();
        try {
            in.resetInBuff(data);
            if (in.unpackByte() < 3) {
                return 3;
            }
            in.unpackFieldType();
            int retcode = in.unpackInt();
            in.unpackFieldType();
            int sendTime = in.unpackInt();
            in.unpackFieldType();
            long sendTimeMillis = in.unpackLong();
            set(rsp, "retcode_", retcode);
            set(rsp, "sendTime_", sendTime);
            set(rsp, "sendTimeMillis_", sendTimeMillis);
            return 0;
        } catch (PackException e) {
            return e.getErrcode();
        } catch (RuntimeException e) {
            return 7;
        }
    }

    // ---- helpers ----

    static String decode(String address) {
        if (address == null || address.isEmpty()) {
            return address;
        }
        try {
            String decoded = new String(Base64.decode(address, Base64.NO_WRAP), StandardCharsets.UTF_8);
            return encode(decoded).equals(address) ? decoded : address;
        } catch (IllegalArgumentException e) {
            return address;
        }
    }

    static String encode(String account) {
        return Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The nick is the account without its site prefix (cntaobao, cnhhupan, ...). */
    static String nickOf(String account) {
        return account.length() > 8 && account.startsWith("cn") ? account.substring(8) : account;
    }

    private static Class<?> callbackType() {
        try {
            return Class.forName("com.alibaba.mobileim.channel.service.IIChannelCallback");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object target, String field, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the channel back, as the library calls into Java. */
    static void call(Object io, String method, Class<?>[] types, Object... args) {
        try {
            Method m = io.getClass().getDeclaredMethod(method, types);
            m.setAccessible(true);
            m.invoke(io, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method, e);
        }
    }
}
