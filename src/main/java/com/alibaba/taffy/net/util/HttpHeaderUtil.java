/*
 * Picks the User-Agent to send: the connection's own header, or else the http.agent system
 * property.
 */
package com.alibaba.taffy.net.util;

import java.net.URLConnection;

/**
 * http 头工具
 */
public class HttpHeaderUtil {

    /**
     * 连接上设置的 User-Agent，没有时为系统默认值
     */
    public static String getUserAgent(URLConnection conn) {
        String agent = conn != null ? conn.getRequestProperty("User-Agent") : null;
        // A null conn, or a null or empty header, falls back to http.agent, which may itself be
        // null.
        if (agent == null || agent.length() == 0) {
            agent = System.getProperty("http.agent");
        }
        return agent;
    }
}
