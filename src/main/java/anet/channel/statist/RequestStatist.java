/*
 * Collects per-request metrics and reports them once as a single monitoring event through
 * UTAdapter. Most fields are public strings that callers fill in while the request runs. The
 * constructor records the endpoint and derives the protocol and SSL flags, and onSucc and onFail
 * set the result code. commit builds a dimension map from the fields and sends it. A flag guards
 * commit, so each instance reports at most once, and fields changed after the first commit are
 * never sent.
 */
package anet.channel.statist;

import anet.channel.entity.ConnType;
import anet.channel.util.ALog;
import anet.channel.util.UTAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Request统计容器类
 *
 */
public class RequestStatist {
    private static final String TAG = "RequestStatist";
    private String host;
    private String url;
    public boolean isProxy;
    public String isDemote = "false";
    public String proxyType = "";
    public String recDataSize;
    public String recDataTime;
    public String retryTimes;
    public String sendBeforeTime;
    public String isDNS = "0";
    public String tcpLinkDate = "0";
    public String firstDataTime;
    public String sendDataTime;
    public String sendDataSize;
    public String serverRT;
    private String isSSL;
    private String ip;
    private int port;
    /**
     * The default is "0", the same value onFail writes, so a request that never reaches onSucc
     * reports as failed.
     */
    public String ret = "0";
    public String oneWayTime;
    public String protocolType;
    public String sdkv;
    /**
     * Set to true on the first commit call and never cleared.
     */
    private boolean isCommitted = false;

    public RequestStatist(String url, String host, String ip, int port, boolean isProxy, ConnType type) {
        // Any exception here is swallowed. With a null type or url, every field assigned after the
        // failing step stays null, for example isSSL.
        try {
            this.host = host;
            this.url = url;
            this.ip = ip;
            this.port = port;
            this.isProxy = isProxy;
            this.protocolType = type.name();
            this.sdkv = "1.0.16";
            this.isSSL = String.valueOf(url.startsWith("https"));
        } catch (Throwable ignored) {
        }

    }

    public void onSucc() {
        this.ret = "1";
    }

    public void onFail() {
        this.ret = "0";
    }

    public void commit() {
        if (!this.isCommitted) {
            this.isCommitted = true;
            String module = "Page_Network";
            String monitorPoint = host;
            // The host is the monitor point, oneWayTime is the metric value and ret is the result.
            // oneWayTime is null if no caller set it.
            String value = this.oneWayTime;
            String result = ret;
            int eventId = 65111;
            Map<String, String> dimensionValues = new HashMap<String, String>();
            try {
                dimensionValues.put("URL", this.url);
                dimensionValues.put("ip", ip);
                dimensionValues.put("port", String.valueOf(port));
                dimensionValues.put("isSSL", this.isSSL);
                dimensionValues.put("isProxy", String.valueOf(this.isProxy));
                dimensionValues.put("proxyType", this.proxyType);
                dimensionValues.put("isDNS", this.isDNS);
                dimensionValues.put("protocolType", this.protocolType);
                dimensionValues.put("tcpLinkDate", this.tcpLinkDate);
                dimensionValues.put("sdkv", this.sdkv);
                dimensionValues.put("firstDataTime", this.firstDataTime);
                dimensionValues.put("sendDataTime", this.sendDataTime);
                dimensionValues.put("sendDataSize", this.sendDataSize);
                dimensionValues.put("recDataTime", this.recDataTime);
                dimensionValues.put("recDataSize", this.recDataSize);
                dimensionValues.put("serverRT", serverRT);
                dimensionValues.put("sendBeforeTime", this.sendBeforeTime);
                dimensionValues.put("retryTimes", retryTimes);
                dimensionValues.put("isDemote", this.isDemote);
                dimensionValues.put("oneWayTime", oneWayTime);

                // The same commit info string is built here and in the catch block, so a failing
                // UTAdapter.commit still leaves the attempted payload in the log.
                ALog.d("[commit]" + UTAdapter.getCommitInfo(eventId, monitorPoint, value, result, dimensionValues.toString()), null);

                UTAdapter.commit(module, eventId, monitorPoint, value, result, dimensionValues);
            } catch (Exception e) {
                ALog.e("[commit]" + UTAdapter.getCommitInfo(eventId, monitorPoint, value, result, dimensionValues.toString()), "exception", e.toString());
            }
        }
    }


}
