/*
 * Records one host's connection attempt: each session tried, a timeline of its connection events,
 * and counters and strategy data that callers set directly. addOneLink registers a session as a
 * OneLink, and onEvent appends elapsed time and the event type to that link's message. commit
 * serializes everything through toString, reports it and then resets the per-attempt state.
 * commitOnePolicy separately reports the cost of one policy round, measured from startPolicyTime,
 * and then restores its own two fields. Only the links list is guarded, by synchronizing on
 * itself; the other fields are not locked.
 */
package anet.channel.statist;

import anet.channel.Session;
import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;
import anet.channel.util.ALog;
import anet.channel.util.UTAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某一个请求控制的统计信息，包括使用了哪些连接和策略信息
 *
 */
public class SessionRequestStatist {
    private static final String TAG = "SessionRequestStatist";
    /**
     * Additions, lookups and clears in this class lock on this list itself.
     */
    public ArrayList<OneLink> links = new ArrayList<OneLink>();
    public List<IConnStrategy> rawStrategys;
    public String emsg = "";
    public boolean strategySuccess = false;
    public String host;
    public long cacheCount;
    public long waitCount;
    public long waitAndSuccessCount;
    public long liveTime;
    public long strategyRetryTimes = 0;
    public String seq;
    public long startPolicyTime;
    /**
     * Starts at 1 and is restored to 1 after each commitOnePolicy, so the count includes the first
     * attempt.
     */
    public long policyRetryTimes = 1;

    public static String NO_NET_EXCPTION = "NO_NET";
    public static String NO_STRATEGY_EXCPTION = "NO_STRATEGY";
    public static String TIMEOUT_EXCPTION = "TIMEOUT";
    public static String CONN_FAILED_EXCPTION = "NO_NET";

    public SessionRequestStatist(String host) {
        this.host = host;
    }

    public void addOneLink(Session session) {
        OneLink link = new OneLink(session);
        link.ip = session.getIp();
        link.port = session.getPort();
        link.type = session.getConnType();
        link.msg = "START";
        // onEvent never updates lastEventTime, so each later entry in msg is the time since the
        // link started, not since the previous event.
        link.lastEventTime = System.currentTimeMillis();
        synchronized (links) {
            links.add(link);
        }
    }


    public void onEvent(Session s, EventType type) {
        if (type == EventType.PING_SEND || type == EventType.PIND_RECEIVE || type == EventType.DATA_SEND || type == EventType.DATA_RECEIVE) {
            return; //数据收发、Keepalive等事件不记录
        }

        // Events for sessions never passed to addOneLink are dropped without any record.
        OneLink link = getLink(s);
        if (link != null) {
            // Example: a link started at t=1000 that gets CONNECTED at t=1120 has msg
            // "START-120-CONNECTED". An AUTH_SUCC at t=1400 then appends "-400-AUTH_SUCC".
            link.msg = link.msg + "-" + (System.currentTimeMillis() - link.lastEventTime) + "-" + type;
        }
    }

    private OneLink getLink(Session s) {
        synchronized (links) {
            for (int i = 0; i < links.size(); i++) {
                // Matches by reference, not equals, so only the exact Session object given to
                // addOneLink is found.
                if (links.get(i).session == s) {
                    return links.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Restores the per-attempt fields after commit. host, rawStrategys, startPolicyTime and
     * policyRetryTimes keep their values.
     */
    private void reset() {
        this.seq = "";
        synchronized (links) {
            links.clear();
        }
        this.cacheCount = 0;
        this.waitCount = 0;
        this.waitAndSuccessCount = 0;
        this.liveTime = 0;

        synchronized (links) {
            links.clear();
        }
        this.emsg = "";
        this.strategySuccess = false;
        this.strategyRetryTimes = 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("seq").append("=").append(this.seq).append(",");
        builder.append("host").append("=").append(this.host).append(",");
        builder.append("cacheCount").append("=").append(this.cacheCount + "").append(",");
        builder.append("waitCount").append("=").append(this.waitCount + "").append(",");
        builder.append("waitAndSuccess").append("=").append(waitAndSuccessCount).append(",");
        builder.append("liveTime").append("=").append(liveTime).append(",");
        builder.append("emsg").append("=").append(this.emsg).append(",");
        builder.append("rawStrategys").append("=").append(this.rawStrategys).append(",");
        builder.append("strategySuccess").append("=").append(this.strategySuccess).append(",");
        builder.append("strategyRetryTimes").append("=").append(this.strategyRetryTimes).append(",");
        builder.append("links").append("=").append(this.links);
        return builder.toString();
    }

    public void commit() {
        try {

            ALog.d("", null, TAG, this + "");
            // strategySuccess is passed as the result and the whole toString text as the payload.
            // reset runs only if this call does not throw.
            UTAdapter.commit("AWCN_CONNECTS", 66001, "1.0.16", host, this.strategySuccess, this.toString());
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void commitOnePolicy(String page, String host, boolean parallel) {
        try {
            // A startPolicyTime of 0 means no start was recorded, so the cost is reported as 0
            // rather than the current epoch time.
            long cost = startPolicyTime > 0 ? System.currentTimeMillis() - startPolicyTime : 0L;
            Map<String, String> dimensionValues = new HashMap<String, String>();
            dimensionValues.put("costTime", String.valueOf(cost));
            dimensionValues.put("parallel", String.valueOf(parallel));
            dimensionValues.put("retryTimes", String.valueOf(policyRetryTimes));

            UTAdapter.commit(page, 66001, "1.0.16", host, null, dimensionValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These resets sit in finally, so the next policy round starts from a clean start time
            // and retry count even if reporting failed.
            startPolicyTime = 0L;
            policyRetryTimes = 1;
        }
    }

    /**
     * One entry per session tried. Its toString prints ip, port, type and msg, but not the
     * session.
     */
    class OneLink {

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("link").append("=").append("{");
            builder.append("ip=" + ip).append(",");
            builder.append("port=" + port).append(",");
            builder.append("type=" + type).append(",");
            builder.append("msg=" + msg);
            builder.append("}");
            return builder.toString();
        }

        public Session session;
        public String ip;
        public int port;
        public ConnType type;
        public String msg = "";
        public long lastEventTime;

        public OneLink(Session session) {
            this.session = session;
        }
    }
}
