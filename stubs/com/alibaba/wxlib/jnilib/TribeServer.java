/*
 * Stand-in for the messaging server's tribe service, which this app cannot reach: InetServer hands
 * it the tribe requests (TribePluginWxSdkFactory.CMD_TRIBE) of logged-in accounts, and it answers
 * each with an ImRspTribe from the tribes it keeps: create (the creator is the host, the named
 * users members), join, quitTribe, getTribeInfo, getMembers, getMemberNick and getTribeList (the
 * account's tribes). A tribe it does not know, or an account that is not in it, fails with code 2;
 * other operations fail with code 5, as operations the server does not know.
 */
package com.alibaba.wxlib.jnilib;

import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.xplugin.tribe.TribePluginWxSdkFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TribeServer {
    private static final int FAILED = 2, UNKNOWN_OPERATION = 5;

    private static final class Tribe {
        final long tid;
        final int type;
        String name, bulletin;
        int lastModified;
        /** member -> role ("host" or "normal"), in the order they joined */
        final Map<String, String> members = new LinkedHashMap<String, String>();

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
        if (tribe == null) {
            return FAILED;
        }
        if ("join".equals(operation)) {
            if (!tribe.members.containsKey(from)) {
                tribe.members.put(from, "normal");
                changed(tribe);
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
                    list.put(new JSONObject().put("uid", member.getKey()).put("role", member.getValue())
                            .put("nick", InetServer.nickOf(member.getKey())));
                }
            }
            rsp.setRspData(new JSONObject().put("tid", tribe.tid).put("lastModified", tribe.lastModified)
                    .put("members", list).toString());
            return 0;
        }
        return UNKNOWN_OPERATION;
    }

    private static void changed(Tribe tribe) {
        tribe.lastModified = (int) (System.currentTimeMillis() / 1000);
    }

    private static JSONObject info(Tribe tribe) throws JSONException {
        return new JSONObject().put("tid", tribe.tid).put("name", tribe.name).put("icon", "")
                .put("bulletin", tribe.bulletin).put("memberCount", tribe.members.size())
                .put("lastModified", tribe.lastModified);
    }
}
