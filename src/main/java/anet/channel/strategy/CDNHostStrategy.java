/*
 * Holds the IP and port strategies for one host and rebuilds them from each DNS record by mark and
 * sweep. update flags every entry for removal. It then unflags and resets the entries matching a
 * new ip, port and protocol combination, adds entries for the rest, and drops whatever is still
 * flagged. applyConnEvent forwards a session event to the matching entry and re-sorts the list by
 * IPConnStrategy's ordering.
 */
package anet.channel.strategy;

import android.text.TextUtils;

import anet.channel.Session;
import anet.channel.entity.Event;
import anet.channel.entity.EventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 可以查询到某个host的连接策略。
 */
@SuppressWarnings("serial")
public class CDNHostStrategy implements IHostStrategy, Serializable {

    private static final long serialVersionUID = 4685345091809599995L;

    private List<IPConnStrategy> strategyList = new ArrayList<IPConnStrategy>();

    @Override
    public String toString() {
        return strategyList.toString();
    }

    @Override
    public List<IConnStrategy> getStrategyList() {
        // Returns a new list, so callers can filter it without changing this one.
        return new ArrayList<IConnStrategy>(strategyList);
    }

    @Override
    public void update(final StrategyResultParser.DnsInfo dnsInfo) {
        Iterator<IPConnStrategy> iterator = strategyList.iterator();
        while (iterator.hasNext()) {
            IPConnStrategy ips = iterator.next();
            ips.isToRemove = true;
        }

        // Every ip is paired with every aisle, so 2 ips and 3 aisles give 6 candidate entries.
        for (int i = 0; i < dnsInfo.ips.length; i++) {
            for (int j = 0; j < dnsInfo.aisleses.length; j++) {
                final String ip = dnsInfo.ips[i];
                final StrategyResultParser.Aisles aisles = dnsInfo.aisleses[j];
                int pos = StrategyUtils.find(strategyList, new StrategyUtils.Predicate<IPConnStrategy>() {
                    @Override
                    public boolean apply(IPConnStrategy t) {
                        // Protocol is compared ignoring case here, but case-sensitively in
                        // applyConnEvent.
                        return t.getPort() == aisles.port &&
                                t.getIp().equals(ip) &&
                                t.getProtocol().equalsIgnoreCase(aisles.protocol);
                    }
                });
                if (pos != -1) { // exist
                    IPConnStrategy exist = strategyList.get(pos);
                    exist.isToRemove = false;
                    // Entries kept through an update have their connection status reset.
                    exist.resetConnStatus();
                } else {
                    strategyList.add(IPConnStrategy.Factory.createIpStrategy(ip, RawConnStrategy.Factory.createStrategy(aisles)));
                }
            }
        }
        ListIterator<IPConnStrategy> it = strategyList.listIterator();
        while (it.hasNext()) {
            if (it.next().isToRemove) {
                it.remove();
            }
        }
    }

    @Override
    public void applyConnEvent(final Session session, final EventType eventType, final Event event) {
        int pos = StrategyUtils.find(strategyList, new StrategyUtils.Predicate<IPConnStrategy>() {
            @Override
            public boolean apply(IPConnStrategy t) {
                // Matches on ip, port and the protocol derived from the session's connection type.
                // An event for a session with no matching entry changes nothing.
                return TextUtils.equals(t.getIp(), session.getIp())
                        && t.getPort() == session.getPort()
                        && t.getProtocol().equals(StrategyUtils.connTypeToProtocol(session.getConnType()));
            }
        });
        if (pos != -1) {
            IPConnStrategy exist = strategyList.get(pos);
            exist.applyConnEvent(eventType, event);
            // Sorting after each event keeps the list in the order that getStrategyList hands out.
            Collections.sort(strategyList);
        }
    }

    @Override
    public boolean isAllUnavailable() {
        // Always false, so this host is never reported as having no usable strategy.
        return false;
    }
}
