/*
 * Holds metrics for one session's lifetime and reports them as one formatted event when commit is
 * called. The counters are public and callers update them. The constructor copies host, ip, port,
 * heartbeat and connection type from the ConnInfo. toString flattens the fields into
 * comma-separated key=value pairs. commit sends that text together with host, "ip:port" and ret,
 * but only while the network is connected.
 */
package anet.channel.statist;

import anet.channel.entity.ConnInfo;
import anet.channel.util.ALog;
import anet.channel.util.NetworkStatusHelper;
import anet.channel.util.UTAdapter;

/**
 * Session统计容器类
 *
 */
public class SessionStatist {
    public long connectionTime;
    public long authTime;
    public long liveTime = 0;
    /**
     * requestCount and stdRCount start at 1 rather than 0; cfRCount starts at 0.
     */
    public long requestCount = 1;
    public long stdRCount = 1;
    public long cfRCount;
    public long sendSizeCount;
    public long recvSizeCount;
    public long inceptCount;
    public long ppkgCount;
    public long pRate;
    public long retryTimes;
    public String closeReason;
    public long errorCode;
    public int ret;
    public long sslCalTime;
    public long sslTime;
    public long isKL;
    public boolean isBackground;
    public int lastPingInterval;

    private long ackTime;

    private String conntype;
    public String utdid;
    public String sessionid;
    public String isProxy;
    public String isTunnel;
    String host;
    private String ip;
    private int port;

    public SessionStatist(ConnInfo info) {
        this.host = info.getHost();
        this.ip = info.getIp();
        this.port = info.getPort();
        // The heartbeat value from ConnInfo is stored and reported as pRate.
        this.pRate = info.getHeartbeat();
        this.retryTimes = 0;
        // String concatenation turns the type into its toString text, or into "null" when the type
        // is null.
        this.conntype = info.getConnType() + "";
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The fixed sdkv pair comes first and the others follow in a fixed order, with no trailing
        // comma, e.g. "sdkv=...,connectionTime=120,...,stdRCount=1". Null string fields print as
        // "null".
        builder.append("sdkv").append("=").append("1.0.16").append(",");
        builder.append("connectionTime").append("=").append(connectionTime + "").append(",");
        builder.append("liveTime").append("=").append(liveTime + "").append(",");
        builder.append("requestCount").append("=").append(requestCount + "").append(",");
        builder.append("sendSizeCount").append("=").append(sendSizeCount + "").append(",");
        builder.append("recvSizeCount").append("=").append(recvSizeCount + "").append(",");
        builder.append("inceptCount").append("=").append(inceptCount + "").append(",");
        builder.append("ackTime").append("=").append(ackTime + "").append(",");
        builder.append("closeReason").append("=").append(closeReason + "").append(",");
        builder.append("ppkgCount").append("=").append(ppkgCount + "").append(",");
        builder.append("pRate").append("=").append(pRate + "").append(",");
        builder.append("retryTimes").append("=").append(retryTimes + "").append(",");
        builder.append("errorCode").append("=").append(errorCode + "").append(",");
        builder.append("conntype").append("=").append(conntype + "").append(",");
        builder.append("utdid").append("=").append(utdid + "").append(",");
        builder.append("sessionid").append("=").append(sessionid + "").append(",");
        builder.append("isProxy").append("=").append(isProxy + "").append(",");
        builder.append("isTunnel").append("=").append(isTunnel + "").append(",");
        builder.append("authTime").append("=").append(authTime + "").append(",");
        builder.append("sslTime").append("=").append(sslTime + "").append(",");
        builder.append("isKL").append("=").append(isKL + "").append(",");
        builder.append("sslCalTime").append("=").append(sslCalTime + "").append(",");
        builder.append("lastPingInterval").append("=").append(lastPingInterval).append(",");
        builder.append("isBackground").append("=").append(isBackground).append(",");
        builder.append("cfRCount").append("=").append(cfRCount + "").append(",");
        builder.append("stdRCount").append("=").append(stdRCount + "");
        return builder.toString();
    }

    public void commit() {
        try {
            // When the device reports no connection, nothing is sent or logged, and the stats are
            // not kept for a later attempt.
            if (NetworkStatusHelper.isConnected()) {
                ALog.d(toString(), null);
                UTAdapter.commit("Page_Network", 65125, host, ip + ":" + port, ret, this.toString());
            }
        } catch (Throwable e) {
            // Any Throwable, including one from the status check, is only logged at debug level,
            // so commit never throws.
            ALog.d(e.toString(), null);
        }
    }

}
