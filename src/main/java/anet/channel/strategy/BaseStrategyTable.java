/*
 * Base for a per-host strategy table that answers connection-strategy queries and keeps them fresh
 * through HTTP DNS. Queries delegate to queryByHostImpl and check the host's expiry in ttlMap.
 * When that expiry is near or past, one request goes out on a shared single-thread executor. It
 * carries the host, every other near-expiry host, and, until the dispatcher has requested them for
 * this uniqueId, its init hosts. update applies a response through the abstract updateStrategyMap
 * and resets expiries from each record's ttl. Connection events maintain a set of successful IPs,
 * which is sent with each request. ttlMap and successIpSet are locked on themselves; lastUsedTime
 * is not locked.
 */
package anet.channel.strategy;

import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.Session;
import anet.channel.entity.Event;
import anet.channel.entity.EventType;
import anet.channel.strategy.dispatch.DispatchParamBuilder;
import anet.channel.strategy.dispatch.HttpDispatcher;
import anet.channel.util.ALog;
import anet.channel.util.NetworkStatusHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 每个accs host对应着一个策略表，策略表包括了如何去连接这个accshost。
 *
 */
@SuppressWarnings("serial")
abstract class BaseStrategyTable implements Serializable {

    private static final long serialVersionUID = 6044722613437834958L;

    /**
     * Refresh lead time: a host counts as due once the current time is within 30 s of its expiry.
     */
    protected static final long NEAR_TTL = 30 * 1000;

    /**
     * Seven days in milliseconds (7 × 1440 minutes × 60 000 ms), used by isTooLongToUsed.
     */
    private static final long EXPIRE_TIME = 7 * 1440 * 60 * 1000L;

    /**
     * Static, so every table shares one worker thread, and requests run one at a time in the order
     * they were submitted.
     */
    protected static ExecutorService executorService = Executors.newSingleThreadExecutor();

    protected String uniqueId;

    protected volatile String clientIp;

    /**
     * Maps each host to its absolute expiry time in epoch milliseconds.
     */
    protected Map<String, Long> ttlMap = new HashMap<String, Long>();

    /**
     * A TreeSet keeps the IPs sorted, so getPreIp lists them in string order.
     */
    protected Set<String> successIpSet = new TreeSet<String>();

    protected long lastUsedTime = 0L;

    protected BaseStrategyTable() {
    }

    protected BaseStrategyTable(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * 根据指定的key查询出host、scheme与各个连接方案。
     */
    public List<IConnStrategy> queryByKey(String key) {
        // filterByScheme removes entries from this list in place, so queryByHostImpl must return a
        // list that supports removal.
        List<IConnStrategy> list = queryByHost(StrategyUtils.getHost(key));
        filterByScheme(list, key);
        return list;
    }

    public List<IConnStrategy> queryByHost(String host) {
        lastUsedTime = System.currentTimeMillis();
        List<IConnStrategy> list = queryByHostImpl(host);
        synchronized (ttlMap) {
            Long ttl = ttlMap.get(host);
            long curr = System.currentTimeMillis();
            //ttl是提前空余一个时间量为NEAR_TTL发起httpdns请求
            if (ttl == null || curr > (ttl - NEAR_TTL)) {
                ttlMap.put(host, curr + 60 * 1000);    // 为了防止在httpdns请求返回前频繁发送请求,这里预先设置1分钟过期时间
                // The request is only queued on the executor, so the list returned here holds the
                // strategies found before the refresh. Refreshed ones appear only after update.
                sendHttpDnsRequest(host);
            }
            return list;
        }
    }

    /**
     * 过滤不是对应Scheme的策略
     *
     * @param list 策略列表
     * @param key  Scheme
     */
    private void filterByScheme(List<IConnStrategy> list, String key) {
        boolean isssl = StrategyUtils.isKeySsl(key);
        ListIterator<IConnStrategy> iterator = list.listIterator();
        while (iterator.hasNext()) {
            IConnStrategy cs = iterator.next();
            // Keeps only strategies whose SSL-ness matches the key, so an SSL key drops every
            // non-SSL connection type.
            if (StrategyUtils.isProtocolSsl(cs.getConnType()) != isssl) {
                iterator.remove();
            }
        }
    }

    protected abstract List<IConnStrategy> queryByHostImpl(String host);

    /**
     * 策略表是否太久没有使用了。
     */
    public boolean isTooLongToUsed() {
        // A table that was never queried has lastUsedTime 0 and is never reported as too long
        // unused.
        return lastUsedTime > 0 && System.currentTimeMillis() - lastUsedTime > EXPIRE_TIME;
    }

    /**
     * 根据HttpDNS解析结果更新策略表
     */
    public void update(StrategyResultParser.HttpDnsResponse updateStrategy) {
        ALog.i("update strategyTable with httpDns response", null);
        try {
            // clientIp is volatile, so the new value is visible to threads calling applyConnEvent.
            this.clientIp = updateStrategy.clientIp;
            String unitPrefix = updateStrategy.unitPrefix;
            //判断新到的 strategyConfig 里是否有 accs 单元化 ip
            boolean isExistACCSUnitHost = !TextUtils.isEmpty(unitPrefix)
                    && !unitPrefix.equalsIgnoreCase("center");
            // A missing unit prefix, or "center" in any case, clears unit strategies and passes a
            // null prefix for each record.
            if (!isExistACCSUnitHost) {
                //清除单元化策略
                clearUnitStrategy();
            }
            for (StrategyResultParser.DnsInfo dnsInfo : updateStrategy.dnsInfo) {
                String host = dnsInfo.host;
                updateStrategyMap(dnsInfo, isExistACCSUnitHost ? unitPrefix : null);

                synchronized (ttlMap) {
                    // ttl is in seconds, and the cast makes the multiplication long arithmetic.
                    // For example, 300 gives an expiry 300 000 ms from now.
                    long ttl = (long) dnsInfo.ttl * 1000;
                    ttlMap.put(host, System.currentTimeMillis() + ttl);
                }
            }
        } catch (Throwable e) {
            // A failure part way through leaves earlier records applied and skips the later ones.
            ALog.e("fail to update strategyTable", null, e, new Object[0]);
        }
        ALog.d(toString(), null);
    }

    protected abstract void updateStrategyMap(StrategyResultParser.DnsInfo dnsInfo, String unitPrefix);

    protected abstract void clearUnitStrategy();

    /**
     * Returns the time until the earliest expiry, clamped at 0. An empty map gives 0; expiries 5 s
     * and 20 s ahead give 5000.
     */
    public long getTTLCheckDelay() {
        long ttl = 0;
        synchronized (ttlMap) {
            long minTTL = Long.MAX_VALUE;
            for (Long realTtl : ttlMap.values()) {
                if (minTTL > realTtl) {
                    minTTL = realTtl;
                }
                ttl = minTTL - System.currentTimeMillis();
                if (ttl < 0) {
                    ttl = 0;
                }
            }
        }
        return ttl;
    }

    public Runnable getTTLCheckTask() {
        return new Runnable() {
            @Override
            public void run() {
                // The refresh is skipped when the thread is interrupted or the app is in the
                // background. The no-argument request covers only hosts that are already due.
                if (!Thread.interrupted() && !GlobalAppRuntimeInfo.isAppBackground()) {
                    sendHttpDnsRequest();
                }
            }
        };
    }


    protected List<String> getNeedUpdateHost() {
        List<String> hostList = new ArrayList<String>();
        synchronized (ttlMap) {
            for (Map.Entry<String, Long> entry : ttlMap.entrySet()) {
                long ttl = entry.getValue();
                long curr = System.currentTimeMillis();
                // Uses the same 30 s lead as queryByHost.
                if (curr >= ttl - NEAR_TTL) {
                    hostList.add(entry.getKey());
                    entry.setValue(curr + 60 * 1000);  // 为了防止在httpdns请求返回前频繁发送请求,这里预先设置1分钟过期时间
                }
            }
        }
        return hostList;
    }

    private void checkInitHost(List<String> hostList) {
        // The merge runs only until the dispatcher reports init hosts requested for this uniqueId.
        // Merging through a HashSet removes duplicates but loses the list order.
        if (!HttpDispatcher.getInstance().isInitHostsRequested(uniqueId)) {
            Set<String> initHosts = HttpDispatcher.getInstance().getInitHosts();
            if (initHosts == null || initHosts.isEmpty()) {
                return;
            }
            //添加init host进入hostList
            Set<String> tmp = new HashSet<String>(initHosts);
            tmp.addAll(hostList);
            hostList.clear();
            hostList.addAll(tmp);
            //更新init host的ttl
            synchronized (ttlMap) {
                long now = System.currentTimeMillis();
                for (String host : initHosts) {
                    ttlMap.put(host, now + 60 * 1000);
                }
            }
        }
    }

    /**
     * 发送httpdns请求去更新策略列表
     */
    protected void sendHttpDnsRequest(String host) {
        List<String> hostList = getNeedUpdateHost();
        // queryByHost has just pushed this host's expiry a minute ahead, so getNeedUpdateHost
        // skips it, and this line is what puts it in the request.
        if (!TextUtils.isEmpty(host) && hostList.indexOf(host) == -1) {
            hostList.add(host);
        }
        checkInitHost(hostList);
        sendHttpDnsRequest(hostList);
    }

    protected void sendHttpDnsRequest() {
        sendHttpDnsRequest("");
    }

    private void sendHttpDnsRequest(final List<String> hostList) {
        // Nothing is sent for an empty list or without a network. The expiries already pushed
        // ahead still stand, so those hosts wait about 30 s before they count as due again.
        if (!hostList.isEmpty() && NetworkStatusHelper.getStatus() != NetworkStatusHelper.NetworkStatus.NO) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    ALog.i("sendHttpDnsRequest", null, "hosts:", hostList.toString());
                    // Parameters are built on the worker thread, so the pre-IP string reflects
                    // successIpSet at send time.
                    Map<String, Object> paramMap = DispatchParamBuilder.buildParamMap(hostList, getPreIp());
                    HttpDispatcher.getInstance().sendHttpDispatchRequest(paramMap);
                }
            });
        }
    }

    public void applyConnEvent(Session session, EventType eventType, Event event) {
        if (ALog.isPrintLog()) {
            ALog.d(null, null, "key", session.getHost(), "ip", session.getIp(), "port", session.getPort(), "ConnType", session.getConnType(), "eventType", eventType);
        }
        DispatchParamBuilder.addConnMsg(uniqueId, clientIp, session, eventType, event);
        // Only the IP feeds the success set; host and port play no part there.
        handlePreIp(eventType, session.getIp());
    }

    /**
     * 更新上一次成功的IP
     *
     * @param eventType 事件类型
     * @param ip        发生事件的IP
     */
    public void handlePreIp(EventType eventType, String ip) {
        if (TextUtils.isEmpty(ip)) return;
        synchronized (successIpSet) {
            // Authenticated or connected IPs are added, and auth or connect failures remove them.
            // Other events leave the set unchanged.
            if (eventType == EventType.AUTH_SUCC || eventType == EventType.CONNECTED) {
                successIpSet.add(ip);
            } else if (eventType == EventType.AUTH_FAIL || eventType == EventType.CONNECT_FAIL) {
                successIpSet.remove(ip);
            }
        }
    }

    private String getPreIp() {
        StringBuilder sb = new StringBuilder();
        synchronized (successIpSet) {
            for (String ip : successIpSet) {
                sb.append(ip).append(";");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
