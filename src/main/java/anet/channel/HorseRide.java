/*
 * Probes the connection strategies of hosts by opening short-lived sessions flagged as horse rides
 * and reporting each outcome to StrategyCenter. serialRide picks hosts whose strategy is serial
 * and whose interval has passed. rideForHost then opens up to a set number of sessions per host
 * through createSession, and registerEvent attaches a callback before connect so the result is
 * caught. The callback records either success with a round-trip time or failure with error
 * details, closes successful probes that the session pool isn't using, and passes the result on as
 * a HORSE_RIDE event.
 */
package anet.channel;

import android.content.Context;

import anet.channel.entity.ConnInfo;
import anet.channel.entity.ConnectedEvent;
import anet.channel.entity.Event;
import anet.channel.entity.EventCb;
import anet.channel.entity.EventType;
import anet.channel.entity.HorseRideEvent;
import anet.channel.session.AccsSession;
import anet.channel.session.HttpSession;
import anet.channel.session.StandardSpdySession;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.IHRStrategy;
import anet.channel.strategy.StrategyCenter;
import anet.channel.strategy.StrategyUtils;
import anet.channel.util.ALog;
import anet.channel.util.SessionSeq;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HorseRide {

    // horse ride events
    private final static int HORSE_RIDE_EVENT_TYPE = (EventType.AUTH_SUCC.getType() | EventType.AUTH_FAIL.getType()
            | EventType.CONNECT_FAIL.getType());

    /**
     * 启动所有需要行程的串联探测
     */
    public static void serialRide() {
        Map<String, IHRStrategy> hr = StrategyCenter.getInstance().getHRStrategyMap();
        // A null or empty map means there is nothing to probe.
        if (hr == null || hr.isEmpty()) {
            return;
        }
        for (Map.Entry<String, IHRStrategy> e : hr.entrySet()) {
            IHRStrategy value = e.getValue();
            String hrStrategy = value.getHRStrategy();
            if ("serial".equals(hrStrategy) || "serialOnly".equals(hrStrategy)) {
                // A host is probed only when all three hold: its strategy is "serial" or
                // "serialOnly", more than getHRInterval() milliseconds have passed since
                // getLastHRTime(), and its probe count is positive. E.g. an interval of 60000 with
                // the last probe 30 s ago skips the host.
                if (System.currentTimeMillis() - value.getLastHRTime() > value.getHRInterval()) {
                    if (value.getHrNum() > 0) {
                        if (ALog.isPrintLog(ALog.Level.D)) {
                            ALog.d("horse ride for this host", null, "host", e.getKey());
                        }

                        rideForHost(e.getKey(), value.getHrNum());
                    }
                }
            }
        }

    }

    /**
     * 针对指定host进行探测
     *
     * @param host
     * @param hrNum 最大探测的通道数
     */
    private static void rideForHost(String host, int hrNum) {
        List<IConnStrategy> list = StrategyCenter.getInstance().getConnStrategyListByHost(host);
        if (list == null || list.isEmpty())
            return;

        // With more strategies than allowed probes, shuffling picks a random subset; e.g. 5
        // strategies and an hrNum of 2 connect only the first two that yield sessions after the
        // shuffle.
        if (list.size() > hrNum) {
            Collections.shuffle(list);
        }
        int runNum = 0;
        for (IConnStrategy cs : list) {
            Session s = createSession(cs, host);
            // A strategy whose type createSession does not handle gives null and is skipped
            // without counting toward hrNum.
            if (s != null) {
                // The callback is registered before connect so that events raised by the
                // connection are caught.
                registerEvent(s);
                s.connect();
                if (++runNum >= hrNum) {
                    break;
                }
            }
        }
    }

    private static void registerEvent(Session session) {
        // The start time is taken when the callback is registered, just before connect, and serves
        // as the fallback for the round-trip time.
        final long st = System.currentTimeMillis();
        session.registerEventcb(HORSE_RIDE_EVENT_TYPE, new EventCb() {
            @Override
            public void onEvent(Session session, EventType eventType, Event event) {
                if (session == null || eventType == null) {
                    return;
                }
                HorseRideEvent he = new HorseRideEvent(EventType.HORSE_RIDE);
                if (ALog.isPrintLog(ALog.Level.D)) {
                    ALog.d("horse ride evnet callback now !!!! ", session.mSeq, "ip",
                            session.getIp(), "port", session.getPort(), "conntype", session
                                    .getConnType(), "EventType", eventType, "Event", event);
                }
                // Only the three types in the event mask report a result; any other type returns
                // before reporting.
                switch (eventType) {
                    case AUTH_SUCC:
                        he.success = true;
                        if (event instanceof ConnectedEvent) {
                            he.rt = ((ConnectedEvent) event).mConnectedTime;
                        } else {
                            he.rt = System.currentTimeMillis() - st;
                        }
                        // A successful probe is closed here, unless the pool holds the same
                        // session.
                        closeSession(session);
                        break;
                    case AUTH_FAIL:
                        setErrorMsg(he, event);
                        break;
                    case CONNECT_FAIL:
                        setErrorMsg(he, event);
                        break;
                    default:
                        return;
                }
                // The outcome goes to StrategyCenter under HORSE_RIDE, not under the event type
                // that triggered it.
                StrategyCenter.getInstance().applyConnEvent(session, EventType.HORSE_RIDE, he);

            }
        });
    }

    private static void setErrorMsg(HorseRideEvent e, Event event) {
        e.success = false;
        // With a null event only the failure flag is set, and the code and detail keep their
        // defaults.
        if (event != null) {
            e.errorCode = event.errorCode;
            e.errorDetail = event.errorDetail;
        }
    }

    private static Session createSession(IConnStrategy cs, String host) {
        Session session = null;
        Context context = GlobalAppRuntimeInfo.getContext();
        String appKey = GlobalAppRuntimeInfo.getAppKey();
        // Each probe gets a fresh sequence number and a security key built from the host.
        ConnInfo ci = new ConnInfo(StrategyUtils.buildSecKey(host), SessionSeq.createSquenceNo(), cs);

        // Types other than SPDY, the two ACCS types, HTTP and HTTPS leave the session null.
        switch (cs.getConnType()) {
            case SPDY:
                session = new StandardSpdySession(context, ci, cs.getConnType());
                break;
            case ACCS_0RTT:
            case ACCS_1RTT:
                session = new AccsSession(context, ci, appKey, null);
                break;
            case HTTP:
            case HTTPS:
                session = new HttpSession(context, ci);
                break;
        }
        if (session != null) {
            session.setIsHorseRide(true);
        }

        return session;
    }

    // close the probe session unless the pool is using it
    private static void closeSession(Session session) {
        // Sessions are matched with sameSession against the pool's list for the same host; with a
        // null list the probe is closed.
        List<Session> onUse = SessionPool.getInstance().getConnList(session.getHost());
        if (onUse != null) {
            for (Session onUseSession : onUse) {
                if (onUseSession.sameSession(session)) {
                    return;
                }
            }
        }

        session.close();
    }
}
