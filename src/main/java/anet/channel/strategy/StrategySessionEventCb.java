/*
 * Forwards session connection and auth events to the strategy table the strategy center currently
 * holds, and does nothing when it holds none. Callers share one instance, created lazily on the
 * first getInstance call.
 */
package anet.channel.strategy;

import anet.channel.Session;
import anet.channel.entity.Event;
import anet.channel.entity.EventCb;
import anet.channel.entity.EventType;
import anet.channel.util.ALog;

public class StrategySessionEventCb implements EventCb {
    /**
     * ORs the type values of the connected, connect-fail, auth-success and auth-fail events into a
     * single int.
     */
    public final static int EVENT_TYPE = EventType.CONNECTED.getType() | EventType.CONNECT_FAIL.getType()
            | EventType.AUTH_SUCC.getType() | EventType.AUTH_FAIL.getType();

    @Override
    public void onEvent(Session session, EventType eventType, Event event) {
        ALog.d("Receive session event", null, "type", eventType.toString());
        BaseStrategyTable table = StrategyCenter.getInstance().getCurrStrategyTable();
        if (table != null) {
            table.applyConnEvent(session, eventType, event);
        }
    }

    public static StrategySessionEventCb getInstance() {
        return StaticHolder.instance;
    }

    private StrategySessionEventCb() {
    }

    // static inner class for lazy-initialization
    private static class StaticHolder {
        static StrategySessionEventCb instance = new StrategySessionEventCb();
    }
}
