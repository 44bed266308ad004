/*
 * Holds an immutable host name and port, created by NetworkUtil.getHttpsProxyInfo. The values are
 * stored as given, without validation.
 */
package com.alibaba.taffy.core.util.net;

/**
 * 代理主机信息
 */
public class HttpHostInfo {
    private final String hostName;
    private final int port;

    public HttpHostInfo(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }
}
