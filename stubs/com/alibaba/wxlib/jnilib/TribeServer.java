/*
 * Stand-in for the messaging server's tribe service, which this app cannot reach: InetServer hands
 * it the tribe requests (TribePluginWxSdkFactory.CMD_TRIBE) of logged-in accounts, and it answers
 * each with an ImRspTribe from the tribes it keeps: create (the creator is the host, the named
 * users members), join, quitTribe, getTribeInfo, getMembers, getMemberNick and getTribeList (the
 * account's tribes); invite (members add users; each invited user logged in here is told at once
 * (ImNtfTribe "tribeInvite"), the others at their next login), onInviteTribe (an invited user accepts),
 * expel and updateInfo (the host or a manager; name, notice, head and other settings such as the
 * check mode), setMemberLevel and closeTribe (the host),
 * sendTribeMsg (a member's text, picture or location, an @ message with the members it names, handed to the other members logged in here as an
 * ImNtfTribe "tribeMsg"; InetServer serves its history to members; with "withdraw", the author's
 * recall of one of its messages, which the recall notice replaces in the history and which the
 * other members get in the same way; code 2 for a message that is not the sender's or not there). Joins, exits, expels, info
 * changes and disbanding are told to the members logged in here (and to the expelled) as
 * ImNtfTribe "tribeSysMsg" notices; updateMemberNick (oneself, or the host or a manager) and getMySelfInfoInTribe (code 1 when the
 * tribe is gone, 9 when the account is no longer in it; with its receive settings, which
 * InetServer hands on from the site app "openim_profile"). A tribe it does not know, or an account
 * that is not in it, fails with code 2; a member without the role fails with code 3; other
 * operations fail with code 5, as operations the server does not know.
 */
package com.alibaba.wxlib.jnilib;

import com.alibaba.mobileim.channel.itf.mimsc.ImNtfTribe;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.xplugin.tribe.TribePluginWxSdkFactory;

import com.alibaba.mobileim.channel.util.AccountUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TribeServer {
    private static final int TRIBE_NOT_EXIST = 1, FAILED = 2, NO_PRIVILEGE = 3, UNKNOWN_OPERATION = 5,
            MEMBER_NOT_EXIST = 9;
    /** the server's tribe notice (ImNtfTribe) */
    private static final int CMD_NTF_TRIBE = 16908545;
    /** the notices' sub types (WXType.WXTribeMsgType) */
    private static final int JOIN_TRIBE_MULTI = 1, SYS_CLOSE_TRIBE = 5, SYS_DEL_MEMBER = 7, SYS_QUIT_TRIBE = 9,
            SYS_TRIBE_INFO_CHANGED = 13;
    private static int noticeSeq;

    private static final class Tribe {
        final long tid;
        final int type;
        String name, bulletin, icon = "";
        int lastModified;
        /** member -> role ("host" or "normal"), in the order they joined */
        final Map<String, String> members = new LinkedHashMap<String, String>();
        /** member -> tribe nick, for members who set one */
        final Map<String, String> nicks = new LinkedHashMap<String, String>();
        /** member -> its receive settings {flag, atFlag}; without one: receive and remind, @ messages on */
        final Map<String, int[]> receive = new LinkedHashMap<String, int[]>();
        /** other settings of the tribe (check mode, ...) */
        final Map<String, String> properties = new LinkedHashMap<String, String>();
        /** the tribe's messages, as the cloud lists them */
        final List<JSONObject> messages = new ArrayList<JSONObject>();
        /** users invited and not yet in */
        final List<String> invited = new ArrayList<String>();
        /** invited users who were not logged in here: their next login gets the invitation, with its inviter */
        final Map<String, String> untold = new LinkedHashMap<String, String>();

        Tribe(long tid, int type) {
            this.tid = tid;
            this.type = type;
        }
    }

    private static final Map<Long, Tribe> tribes = new LinkedHashMap<Long, Tribe>();
    private static long nextTid = 1000;

    private TribeServer() {
    }

    static synchronized void reset() {
        tribes.clear();
    }

    /** One tribe request of a logged-in account; null when the request can't be read. */
    static synchronized byte[] request(String from, byte[] data) {
        TribePluginWxSdkFactory.Request req = new TribePluginWxSdkFactory.Request();
        if (req.unpackData(data) != 0) {
            return null;
        }
        ImRspTribe rsp = new ImRspTribe();
        rsp.setOperation(req.operation);
        rsp.setSendTime((int) (System.currentTimeMillis() / 1000));
        rsp.setRspData("{}");
        try {
            JSONObject in = new JSONObject(req.reqData);
            rsp.setRetcode(answer(from, req.operation, in, rsp));
        } catch (JSONException e) {
            rsp.setRetcode(FAILED);
        }
        return rsp.packData();
    }

    private static int answer(String from, String operation, JSONObject in, ImRspTribe rsp) throws JSONException {
        if ("create".equals(operation)) {
            Tribe tribe = new Tribe(nextTid++, in.optInt("tribeType"));
            tribe.name = in.getString("name");
            JSONObject info = in.optJSONObject("info");
            tribe.bulletin = info == null ? "" : info.optString("bulletin");
            tribe.members.put(from, "host");
            JSONArray users = in.optJSONArray("members");
            for (int i = 0; users != null && i < users.length(); i++) {
                if (!tribe.members.containsKey(users.getString(i))) {
                    tribe.members.put(users.getString(i), "normal");
                }
            }
            tribes.put(tribe.tid, tribe);
            changed(tribe);
            rsp.setRspData(info(tribe).toString());
            return 0;
        }
        if ("getTribeList".equals(operation)) {
            JSONArray list = new JSONArray();
            int lastModified = 0;
            for (Tribe tribe : tribes.values()) {
                if (tribe.members.containsKey(from)) {
                    list.put(new JSONObject().put("tid", tribe.tid).put("name", tribe.name).put("icon", "")
                            .put("recvFlag", 0).put("sign", tribe.bulletin).put("tribeType", tribe.type));
                    lastModified = Math.max(lastModified, tribe.lastModified);
                }
            }
            rsp.setRspData(new JSONObject().put("lastModified", lastModified).put("tribes", list).toString());
            return 0;
        }
        Tribe tribe = tribes.get(in.optLong("tid"));
        if ("getMySelfInfoInTribe".equals(operation)) {
            if (tribe == null || !tribe.members.containsKey(from)) {
                return tribe == null ? TRIBE_NOT_EXIST : MEMBER_NOT_EXIST;
            }
            rsp.setRspData(member(tribe, from).toString());
            return 0;
        }
        if (tribe == null) {
            return FAILED;
        }
        if ("onInviteTribe".equals(operation)) {
            tribe.untold.remove(from);
            if (!tribe.invited.remove(from) && !tribe.members.containsKey(from)) {
                return FAILED;
            }
            if (!tribe.members.containsKey(from)) {
                tribe.members.put(from, "normal");
                changed(tribe);
                joined(tribe, from);
            }
            return 0;
        }
        if ("join".equals(operation)) {
            if (!tribe.members.containsKey(from)) {
                tribe.members.put(from, "normal");
                changed(tribe);
                joined(tribe, from);
            }
            return 0;
        }
        if ("getTribeInfo".equals(operation)) {
            rsp.setRspData(info(tribe).toString());
            return 0;
        }
        // the rest are for the tribe's members only
        if (!tribe.members.containsKey(from)) {
            return FAILED;
        }
        if ("quitTribe".equals(operation)) {
            tribe.members.remove(from);
            changed(tribe);
            notice(tribe, SYS_QUIT_TRIBE, from, from, "", tribe.members.keySet());
            return 0;
        }
        String role = tribe.members.get(from);
        boolean manages = "host".equals(role) || "manager".equals(role);
        if ("invite".equals(operation)) {
            JSONArray users = in.optJSONArray("members");
            for (int i = 0; users != null && i < users.length(); i++) {
                String user = users.getString(i);
                if (!tribe.members.containsKey(user) && !tribe.invited.contains(user)) {
                    tribe.invited.add(user);
                    if (InetServer.session(user) != null) {
                        tellInvite(InetServer.session(user), user, tribe, from);
                    } else {
                        tribe.untold.put(user, from);
                    }
                }
            }
            return 0;
        }
        if ("sendTribeMsg".equals(operation)) {
            return sendMessage(from, tribe, in, rsp);
        }
        if ("atReadAck".equals(operation)) {
            // a member has read the @ messages with these ids that name it
            JSONArray ids = in.optJSONArray("msgIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (JSONObject msg : tribe.messages) {
                    if (msg.getLong("uuid") == ids.getLong(i) && msg.has("at")
                            && names(msg.getJSONArray("at"), from) && !names(msg.getJSONArray("atRead"), from)) {
                        msg.getJSONArray("atRead").put(AccountUtils.getShortUserID(from));
                    }
                }
            }
            return 0;
        }
        if ("updateMemberNick".equals(operation)) {
            String member = in.getString("member");
            if (!tribe.members.containsKey(member)) {
                return MEMBER_NOT_EXIST;
            }
            if (!member.equals(from) && !manages) {
                return NO_PRIVILEGE;
            }
            tribe.nicks.put(member, in.getString("nick"));
            changed(tribe);
            return 0;
        }
        if ("expel".equals(operation)) {
            String member = in.getString("member");
            if (!tribe.members.containsKey(member)) {
                return MEMBER_NOT_EXIST;
            }
            // a manager may not expel the host or another manager
            if (!manages || "host".equals(tribe.members.get(member))
                    || "manager".equals(role) && "manager".equals(tribe.members.get(member))) {
                return NO_PRIVILEGE;
            }
            tribe.members.remove(member);
            tribe.nicks.remove(member);
            changed(tribe);
            List<String> told = new ArrayList<String>(tribe.members.keySet());
            told.add(member);
            notice(tribe, SYS_DEL_MEMBER, from, member, "", told);
            return 0;
        }
        if ("updateInfo".equals(operation)) {
            if (!manages) {
                return NO_PRIVILEGE;
            }
            JSONObject info = in.optJSONObject("info");
            for (java.util.Iterator<String> keys = info == null ? null : info.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                if ("name".equals(key)) {
                    tribe.name = info.getString(key);
                } else if ("bulletin".equals(key)) {
                    tribe.bulletin = info.getString(key);
                } else if ("icon".equals(key)) {
                    tribe.icon = info.getString(key);
                } else {
                    tribe.properties.put(key, info.getString(key));
                }
            }
            changed(tribe);
            notice(tribe, SYS_TRIBE_INFO_CHANGED, from, from, new JSONObject().put("msgContent", info).toString(),
                    tribe.members.keySet());
            return 0;
        }
        if ("setMemberLevel".equals(operation) || "closeTribe".equals(operation)) {
            if (!"host".equals(role)) {
                return NO_PRIVILEGE;
            }
            if ("closeTribe".equals(operation)) {
                tribes.remove(tribe.tid);
                List<String> told = new ArrayList<String>(tribe.members.keySet());
                told.remove(from);
                notice(tribe, SYS_CLOSE_TRIBE, from, from, "", told);
                return 0;
            }
            String member = in.getString("member");
            if (!tribe.members.containsKey(member) || member.equals(from)) {
                return member.equals(from) ? NO_PRIVILEGE : MEMBER_NOT_EXIST;
            }
            // level 2 is a manager (YWTribeMember.ROLE_MANAGER), any other a normal member
            tribe.members.put(member, in.optInt("level") == 2 ? "manager" : "normal");
            changed(tribe);
            return 0;
        }
        if ("getMembers".equals(operation) || "getMemberNick".equals(operation)) {
            JSONArray asked = in.optJSONArray("members");
            List<String> wanted = new ArrayList<String>();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                wanted.add(asked.getString(i));
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> member : tribe.members.entrySet()) {
                if (asked == null || wanted.contains(member.getKey())) {
                    list.put(member(tribe, member.getKey()));
                }
            }
            rsp.setRspData(new JSONObject().put("tid", tribe.tid).put("lastModified", tribe.lastModified)
                    .put("members", list).toString());
            return 0;
        }
        return UNKNOWN_OPERATION;
    }

    /** A new member: every member is told (joinTribeMulti, the user list as the client reads it). */
    private static void joined(Tribe tribe, String user) throws JSONException {
        JSONObject content = new JSONObject().put("msgContent", new JSONObject().put("userList", new JSONArray()
                .put(new JSONObject().put("userId", user).put("userName", InetServer.nickOf(user)))));
        notice(tribe, JOIN_TRIBE_MULTI, user, user, content.toString(), tribe.members.keySet());
    }

    /**
     * A tribe notice (ImNtfTribe "tribeSysMsg": the tribe, its sub type (WXType.WXTribeMsgType), who
     * did it and to whom) to the given accounts that are logged in here.
     */
    private static void notice(Tribe tribe, int subType, String author, String changer, String content,
                               Iterable<String> to) throws JSONException {
        long now = System.currentTimeMillis();
        for (String user : toList(to)) {
            Object io = InetServer.session(user);
            if (io == null) {
                continue;
            }
            // each account's copy has an id of its own
            JSONObject msg = new JSONObject().put("uuid", now * 1000 + (noticeSeq++ % 1000)).put("time", now / 1000)
                    .put("subType", subType).put("author", author).put("authorName", InetServer.nickOf(author))
                    .put("changer", changer).put("changerName", InetServer.nickOf(changer))
                    .put("master", hostOf(tribe)).put("content", content);
            ImNtfTribe ntf = new ImNtfTribe();
            ntf.setOperation("tribeSysMsg");
            ntf.setData(new JSONObject().put("tid", tribe.tid).put("name", tribe.name).put("tribeType", tribe.type)
                    .put("msgs", new JSONArray().put(msg)).toString());
            InetServer.notify(io, InetServer.encode(user), CMD_NTF_TRIBE, ntf.packData(), 0);
        }
    }

    private static List<String> toList(Iterable<String> users) {
        List<String> list = new ArrayList<String>();
        for (String user : users) {
            list.add(user);
        }
        return list;
    }

    private static String hostOf(Tribe tribe) {
        for (Map.Entry<String, String> member : tribe.members.entrySet()) {
            if ("host".equals(member.getValue())) {
                return member.getKey();
            }
        }
        return "";
    }

    /** An invitation to an invited user who is logged in here (ImNtfTribe "tribeInvite"). */
    private static void tellInvite(Object io, String user, Tribe tribe, String inviter) throws JSONException {
        ImNtfTribe ntf = new ImNtfTribe();
        ntf.setOperation("tribeInvite");
        ntf.setData(new JSONObject().put("tid", tribe.tid).put("name", tribe.name).put("tribeType", tribe.type)
                .put("inviter", InetServer.encode(inviter)).toString());
        InetServer.notify(io, InetServer.encode(user), CMD_NTF_TRIBE, ntf.packData(), 0);
    }

    /** At an account's login: the invitations it was not told of yet. */
    static void loggedIn(Object io, String account) {
        List<Object[]> tell = new ArrayList<Object[]>();
        synchronized (TribeServer.class) {
            for (Tribe tribe : tribes.values()) {
                String inviter = tribe.untold.remove(account);
                if (inviter != null && tribe.invited.contains(account)) {
                    tell.add(new Object[]{tribe, inviter});
                }
            }
        }
        for (Object[] invitation : tell) {
            try {
                tellInvite(io, account, (Tribe) invitation[0], (String) invitation[1]);
            } catch (JSONException e) {
                // a tribe's own values always make JSON
            }
        }
    }

    /**
     * A member's message (text, picture or location), or its author's recall of it: acked with the server's time
     * and handed to the other members who are logged in here (ImNtfTribe "tribeMsg", the message in the tribe
     * push's form, with an @ message's flag and members for the members it names; a recall as the cloud lists the recalled message, with
     * "withdraw" in place of its "msg").
     */
    private static int sendMessage(String from, Tribe tribe, JSONObject in, ImRspTribe rsp) throws JSONException {
        int subType = in.optInt("subType");
        long now = System.currentTimeMillis();
        JSONObject msg;
        if (in.has("withdraw")) {
            // a recall ({"msgid": the recalled message's id}): only the author's own message; its place
            // in the history takes the recall notice, which the other members get as the message
            long recalled = new JSONObject(in.getString("withdraw")).getLong("msgid");
            int at = -1;
            for (int i = 0; i < tribe.messages.size() && at < 0; i++) {
                JSONObject old = tribe.messages.get(i);
                if (old.getLong("uuid") == recalled && old.getString("from").equals(InetServer.encode(from))) {
                    at = i;
                }
            }
            if (at < 0) {
                return FAILED;
            }
            msg = new JSONObject(tribe.messages.get(at).toString()).put("withdraw", in.getString("withdraw"));
            msg.remove("msg");
            tribe.messages.set(at, msg);
        } else if (subType != 0 && subType != 1 && subType != 8) {
            return UNKNOWN_OPERATION;
        } else {
            msg = new JSONObject().put("uuid", in.getLong("msgId")).put("time", now / 1000).put("type", 0)
                    .put("from", InetServer.encode(from)).put("fromid", InetServer.encode(from)).put("nick", tribe.nicks.containsKey(from) ? tribe.nicks.get(from)
                            : InetServer.nickOf(from))
                    .put("msg", new JSONArray().put(new JSONArray().put(subType == 0 ? "T" : subType == 8 ? "G" : "P").put(in.getString("content"))));
            if (in.has("at")) {
                // an @ message: the members it names, and those of them who have read it
                msg.put("at", in.getJSONArray("at")).put("atRead", new JSONArray());
            }
            tribe.messages.add(msg);
        }
        ImNtfTribe ntf = new ImNtfTribe();
        ntf.setOperation("tribeMsg");
        JSONObject push;
        if (msg.has("withdraw")) {
            push = new JSONObject().put("tid", tribe.tid).put("msgs", new JSONArray().put(msg));
        } else {
            // the tribe push's form: its sender id encoded twice (the packer decodes it twice), time, id, contents
            push = new JSONObject().put("tid", tribe.tid).put("fromId", InetServer.encode(msg.getString("from")))
                    .put("nick", msg.getString("nick")).put("msgSendTime", now / 1000).put("msgSendTms", now)
                    .put("uuid", msg.getLong("uuid")).put("msgContent", msg.getJSONArray("msg"));
        }
        for (String member : tribe.members.keySet()) {
            Object io = member.equals(from) ? null : InetServer.session(member);
            if (io != null) {
                // the @ flag and named members only in the push of a member it names (every member's for an @ to all)
                boolean named = !msg.has("withdraw") && (in.optInt("atflag") == 2 || msg.has("at") && names(msg.getJSONArray("at"), member));
                ntf.setData(!named ? push.toString() : new JSONObject(push.toString()).put("atflag", in.optInt("atflag"))
                        .putOpt("atmembers", in.optJSONArray("atmembers")).toString());
                InetServer.notify(io, InetServer.encode(member), CMD_NTF_TRIBE, ntf.packData(), 0);
            }
        }
        rsp.setRspData(new JSONObject().put("msgId", in.getLong("msgId")).put("time", now / 1000).toString());
        return 0;
    }

    /**
     * A tribe's history for one of its members ({"tribeid", "btime"/"etime" in seconds, "count",
     * "next_key"}): the newest "count" messages after the ones already given, oldest first, with a
     * next key while older ones remain; null for a tribe the account is not in.
     */
    static synchronized JSONObject history(String account, JSONObject in) throws JSONException {
        Tribe tribe = tribes.get(in.optLong("tribeid"));
        if (tribe == null || !tribe.members.containsKey(account)) {
            return null;
        }
        long from = Math.min(in.optLong("btime"), in.optLong("etime"));
        long to = Math.max(in.optLong("btime"), in.optLong("etime"));
        int count = in.optInt("count", 20);
        int skip = in.has("next_key") ? Integer.parseInt(in.getString("next_key")) : 0;
        List<JSONObject> range = new ArrayList<JSONObject>();
        for (JSONObject msg : tribe.messages) {
            long time = msg.getLong("time");
            if (time >= from && (to == 0 || time <= to)) {
                range.add(msg);
            }
        }
        int end = Math.max(0, range.size() - skip);
        int start = Math.max(0, end - count);
        return new JSONObject().put("msgs", new JSONArray(range.subList(start, end)))
                .put("next_key", start > 0 ? String.valueOf(skip + count) : "");
    }

    /**
     * The members an @ message of the account names, as read and unread ({"tribeid", "uuid": the
     * message's id}): {"read": [ids], "unread": [ids]}; null for a message that is not the account's.
     */
    static synchronized JSONObject atReadList(String account, JSONObject in) throws JSONException {
        Tribe tribe = tribes.get(in.optLong("tribeid"));
        for (JSONObject msg : tribe == null ? new ArrayList<JSONObject>() : tribe.messages) {
            if (String.valueOf(msg.getLong("uuid")).equals(in.optString("uuid")) && msg.has("at")
                    && msg.getString("from").equals(InetServer.encode(account))) {
                JSONArray unread = new JSONArray();
                JSONArray at = msg.getJSONArray("at");
                for (int i = 0; i < at.length(); i++) {
                    if (!names(msg.getJSONArray("atRead"), at.getString(i))) {
                        unread.put(AccountUtils.getShortUserID(at.getString(i)));
                    }
                }
                return new JSONObject().put("read", msg.getJSONArray("atRead")).put("unread", unread);
            }
        }
        return null;
    }

    /** whether the list names the user (by its short id) */
    private static boolean names(JSONArray users, String user) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (AccountUtils.getShortUserID(users.getString(i)).equals(AccountUtils.getShortUserID(user))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject member(Tribe tribe, String uid) throws JSONException {
        String nick = tribe.nicks.get(uid);
        int[] receive = tribe.receive.containsKey(uid) ? tribe.receive.get(uid) : new int[]{2, 1};
        return new JSONObject().put("uid", uid).put("role", tribe.members.get(uid))
                .put("nick", nick != null ? nick : InetServer.nickOf(uid)).put("recvFlag", receive[0])
                .put("atFlag", receive[1]);
    }

    /** An account's receive settings ({"tribe": [{tid, flag, atFlag}]}); false for a tribe it is not in. */
    static synchronized boolean receiveSettings(String account, String reqData) {
        try {
            JSONArray list = new JSONObject(reqData).getJSONArray("tribe");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Tribe tribe = tribes.get(item.getLong("tid"));
                if (tribe == null || !tribe.members.containsKey(account)) {
                    return false;
                }
                tribe.receive.put(account, new int[]{item.getInt("flag"), item.getInt("atFlag")});
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static void changed(Tribe tribe) {
        tribe.lastModified = (int) (System.currentTimeMillis() / 1000);
    }

    private static JSONObject info(Tribe tribe) throws JSONException {
        return new JSONObject().put("tid", tribe.tid).put("name", tribe.name).put("icon", tribe.icon)
                .put("bulletin", tribe.bulletin).put("memberCount", tribe.members.size())
                .put("lastModified", tribe.lastModified);
    }
}
