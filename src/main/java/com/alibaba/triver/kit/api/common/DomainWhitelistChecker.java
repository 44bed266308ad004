package com.alibaba.triver.kit.api.common;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.triver.utils.CommonUtils;

/** Whether a link that a mini app hands the host lies in the host's trusted domains (a domain or one of its subdomains). */
public class DomainWhitelistChecker {

    /** An icon of a page's tip: its host must be one of the trusted icon domains or under one of them. */
    public static boolean checkIconDomain(String icon, App app, String pluginId) {
        String host = icon == null ? null : Uri.parse(icon.startsWith("//") ? "https:" + icon : icon).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String domain : CommonUtils.getTrustedIconDomains().split(",")) {
            domain = domain.trim();
            if (!domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }
}
