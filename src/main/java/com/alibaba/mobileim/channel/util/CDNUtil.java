/*
 * Decides whether a URL points at a CDN resource. It first rejects input that is empty, does not
 * start with "http", or is too long, then rejects input where the web-URL pattern does not span
 * the whole string, and then rejects one excluded page. Finally it extracts the host with
 * android.net.Uri and checks it against a fixed list of domain substrings.
 */
package com.alibaba.mobileim.channel.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.utility.PatternsUtil;

import java.util.regex.Matcher;

public class CDNUtil {

    /**
     * 根据域名规则匹配是否为CDN资源
     *
     * @param sourceUrl 待匹配的url地址
     *
     * @return true:表示url属于CDN资源，false：表示url不属于CDN资源
     */
    public static boolean isCDNUrl(String sourceUrl) {
        boolean isCdn = false;
        // Inputs over 1024 characters are rejected before the regex runs; the "http" prefix test
        // also accepts "https".
        if (TextUtils.isEmpty(sourceUrl) || !sourceUrl.startsWith("http")
            || sourceUrl.length() > 1024) {
            return false;
        }
        // 含富文本表情内容跳过
        Matcher matcher = PatternsUtil.getWebUrlPattern().matcher(sourceUrl);
        // If a match starts after index 0 or ends before the last character, other text surrounds
        // the URL. If there is no match at all, this check passes and the host test decides.
        if (matcher.find()
            && (matcher.start() != 0
                || matcher.end() != sourceUrl.length())) { // start(不为0)
            // 或者end(不等于长度),表明这个串中有非url字符，是富文本
            return false;
        }
        if (sourceUrl.contains("https://content.tmall.com/wow/pegasus")
            && sourceUrl.contains("tmwxmycontent")) {
            return false;
        }
        String host = parseHost(sourceUrl);
        if (!TextUtils.isEmpty(host)) {
            final String[] CDNDOMAINS = {"daily.taobaocdn.net",
                                         "img.taobaocdn.net",
                                         "taobaocdn.com", "tbcdn.cn", "alicdn.com",
                                         "config-vip.taobaocdn.net", "wwimg.alicdn.com"
            };
            for (String domain : CDNDOMAINS) {
                // The test is contains, not equals, so any host that includes a listed domain
                // matches, e.g. a subdomain of one.
                if (host.contains(domain)) {
                    return true;
                }
            }
        }
        return isCdn;
    }

    /**
     * 解析url地址获取域名
     *
     * @param url 需要解析的待匹配域名地址
     *
     * @return 返回url解析出的域名
     */
    private static String parseHost(String url) {
        // Every failure, including a thrown exception, yields an empty string, so the caller only
        // has to test for emptiness.
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            Uri imgUri = Uri.parse(url);
            if (imgUri == null) {
                return "";
            }
            String host = imgUri.getHost();
            if (TextUtils.isEmpty(host)) {
                return "";
            }
            return host;
        } catch (Throwable e) {
            return "";
        }
    }
}
