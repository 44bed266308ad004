/*
 * Derives the login gateway host from GWUrlSetting and resolves it once, keeping the resolved
 * address in a static field.
 */
package com.ali.user.mobile.app.config;

import java.net.InetAddress;
import java.net.URL;

/**
 * 当前环境登录网关的域名，以及域名解析失败时重试用的IP（由DNS解析得到）
 */
public class LoginDNS {
    private static String sIp;

    public static String getCurrentEnvDomain() {
        try {
            return new URL(GWUrlSetting.readTaobaoLoginGWUrl()).getHost();
        } catch (Exception e) {
            // A malformed gateway URL yields an empty host instead of an exception.
            return "";
        }
    }

    /**
     * 网关域名解析出的IP，解析不到时仍是域名
     */
    public static synchronized String getCurrentEnvIp() {
        String domain = getCurrentEnvDomain();
        // Only a successful resolution is cached; on failure the domain is returned and the next
        // call tries again.
        if (sIp == null) {
            try {
                sIp = InetAddress.getByName(domain).getHostAddress();
            } catch (Exception e) {
                return domain;
            }
        }
        return sIp;
    }
}
