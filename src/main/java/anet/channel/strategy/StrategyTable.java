/*
 * Keeps a per-host map of host strategies behind the base table's query, update and event hooks.
 * On construction it seeds the map with the current environment's ACCS center host, backed by
 * static IPs and a ttlMap value of 0. DNS results update or create entries. When a result for the
 * center host has no data, its entry is rebuilt, and a matching ACCS unit host gets a queued
 * connection warm-up. A connection or auth failure that leaves a host with no available strategy
 * triggers a fresh HTTP DNS request. Reads and updates of the map lock on strategyMap itself.
 */
package anet.channel.strategy;

import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.entity.Event;
import anet.channel.entity.EventType;
import anet.channel.util.ALog;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class StrategyTable extends BaseStrategyTable implements Serializable {

    private static final long serialVersionUID = 5128913298862047286L;
    /**
     * Keyed by plain host name, since applyConnEvent strips the scheme before its lookup. Values
     * are IDC or CDN host strategies.
     */
    private Map<String, IHostStrategy> strategyMap = new HashMap<>();

    /**
     * Construct with given unique id of strategy table
     * @param uniqueId unique id
     */
    public StrategyTable(String uniqueId) {
        super(uniqueId);
        initAccsStrategy(StrategyUtils.getACCSCenterHost(), StrategyUtils.getACCSCenterIp());
        ALog.d(toString(), null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nuniqueId: ").append(uniqueId).append("");

        synchronized (strategyMap) {
            for (Map.Entry<String, IHostStrategy> entry : strategyMap.entrySet()) {
                sb.append("\nhost: ").append(entry.getKey());
                sb.append("\nstrategy: ").append(entry.getValue().toString());
            }
        }
        synchronized (ttlMap) {
            sb.append("\nttlMap: ").append(ttlMap.toString());
        }
        return sb.toString();
    }

    private void initAccsStrategy(String accsHost, String[] staticIps) {
        // Called from the constructor, and from updateStrategyMap while strategyMap is locked. It
        // replaces any existing entry for the host with a fresh static-IP strategy and sets its
        // ttlMap value to 0.
        strategyMap.put(accsHost, new IDCHostStrategy(staticIps));
        ttlMap.put(accsHost, 0l);
    }

    @Override
    protected List<IConnStrategy> queryByHostImpl(String key) {
        // Starts as the shared immutable empty list, so a host with no entry yields an empty list
        // rather than null.
        List<IConnStrategy> list = Collections.EMPTY_LIST;
        synchronized (strategyMap) {
            IHostStrategy hostStrategy = strategyMap.get(key);
            if (hostStrategy != null) {
                list = hostStrategy.getStrategyList();
            }
            return list;
        }
    }

    @Override
    protected void updateStrategyMap(StrategyResultParser.DnsInfo dnsInfo, final String accsUnit) {
        final String accsUnitHost = dnsInfo.host;
        synchronized (strategyMap) {
            // A result with no aisleses drops the host's entry. For the center host, a static-IP
            // entry is rebuilt at once so that host always keeps one.
            if (dnsInfo.aisleses == null) {
                strategyMap.remove(accsUnitHost);
                if (StrategyUtils.isACCSCenterHost(accsUnitHost)) {
                    initAccsStrategy(accsUnitHost, StrategyUtils.getACCSCenterIp());
                }

            } else {
                // ACCS and MTOP hosts get IDC strategies and all others get CDN strategies. An
                // existing entry is reused whatever its class and updated in place.
                Class<? extends IHostStrategy> strategyClass = StrategyUtils.isIDCHost(accsUnitHost) ? IDCHostStrategy.class : CDNHostStrategy.class;
                IHostStrategy hostStrategy = StrategyUtils.getValueFromMapIfAbsent(strategyMap, accsUnitHost, strategyClass);
                hostStrategy.update(dnsInfo);
                if (accsUnit != null && StrategyUtils.isACCSUnitHost(accsUnitHost, accsUnit)) {
                    // The warm-up is submitted to the executor, so session creation does not run
                    // while strategyMap is locked.
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            // accs unit host, warm up connection
                            SessionCenter.getInstance().createAccsUnitHost(accsUnitHost);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void clearUnitStrategy() {
        synchronized (strategyMap) {
            String unitStrategyKey = null;
            for (Iterator<String> it = strategyMap.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                // With a null prefix the check is the regex match, so any unit host qualifies.
                // Only the first such key the iteration reaches is removed.
                if (StrategyUtils.isACCSUnitHost(key, null)) {
                    unitStrategyKey = key;
                    break;
                }
            }
            if (unitStrategyKey != null) {
                ALog.i("clear unit connection.", null, "unit host", unitStrategyKey);
                strategyMap.remove(unitStrategyKey);
                SessionCenter.getInstance().clearAccsUnitHost();
            }
        }
    }

    @Override
    public void applyConnEvent(Session session, EventType eventType, Event event) {
        super.applyConnEvent(session, eventType, event);
        final String host = StrategyUtils.getHost(session.getHost());
        IHostStrategy hostStrategy = null;
        synchronized (strategyMap) {
            // The lock is held only for the lookup, and the strategy's own event handling runs
            // outside it.
            hostStrategy = strategyMap.get(host);
        }
        if (hostStrategy != null) {
            hostStrategy.applyConnEvent(session, eventType, event);
            // Only failure events re-query DNS, and only once every strategy for the host is
            // unavailable.
            if ((eventType == EventType.CONNECT_FAIL || eventType == EventType.AUTH_FAIL) && hostStrategy.isAllUnavailable()) {
                sendHttpDnsRequest(host);
            }
        }
    }
}
