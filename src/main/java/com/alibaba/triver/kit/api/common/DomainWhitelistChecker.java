package com.alibaba.triver.kit.api.common;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.utils.CommonUtils;

/** Whether a link that a mini app hands the host lies in the host's trusted domains (a domain or one of its subdomains). */
public class DomainWhitelistChecker {

    /** An icon of a page's tip: its host must be one of the trusted icon domains or under one of them. */
    public static boolean checkIconDomain(String icon, App app, String pluginId) {
        return inDomains(icon, CommonUtils.getTrustedIconDomains());
    }

    /** A file that a mini app downloads: its host must be one of the trusted request domains or under one of them. */
    public static boolean isAllowed(String url, App app, String pluginId) {
        return inDomains(url, CommonUtils.getTrustedRequestDomains());
    }

    /** A page's web socket: its host must be one of the trusted request domains or under one of them. */
    public static boolean checkWebSocketDomain(String url, Page page, String pluginId) {
        return inDomains(url, CommonUtils.getTrustedRequestDomains());
    }

    private static boolean inDomains(String link, String domains) {
        String host = link == null ? null : Uri.parse(link.startsWith("//") ? "https:" + link : link).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String domain : domains.split(",")) {
            domain = domain.trim();
            if (!domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }
}
