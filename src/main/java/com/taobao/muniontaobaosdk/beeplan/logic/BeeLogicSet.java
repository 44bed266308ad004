/*
 * Stateless checks used by the wakeup flow. URL rules map a regex key, matched against the start
 * of a URL, to a value that optionally replaces the URL's prefix. A separate method checks the
 * format of refpid values.
 */
package com.taobao.muniontaobaosdk.beeplan.logic;

import com.taobao.muniontaobaosdk.util.SdkUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 蜂计划主要逻辑集合
 */
class BeeLogicSet {

    /**
     * 校验 url 是否是有效的 url
     *
     * @param url 输入的 url
     * @return 是否有效
     */
    static boolean isValidUrl(String url, HashMap<String, String> urlMatchRules) {
        // True when any rule key, compiled as a regex, matches a prefix of the URL. A blank URL or
        // an empty rule map gives false.
        if (url != null
                && url.trim().length() > 0
                && urlMatchRules != null
                && urlMatchRules.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = urlMatchRules.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                // Keys are regexes, so an unescaped dot in a rule matches any character, and an
                // invalid key throws.
                Pattern pattern = Pattern.compile(key);
                Matcher matcher = pattern.matcher(url);
                if (matcher.lookingAt()) {
                    return true;
                }
            }
        }
        return false;
    }

    static String getValidUrl(String originUrl, HashMap<String, String> urlMatchRules) throws URISyntaxException {
        // An empty return means the URL was empty or no rule matched.
        String targetUrl = "";

        if (!SdkUtil.isEmpty(originUrl)
                && urlMatchRules != null
                && urlMatchRules.size() > 0) {
            // HashMap order is unspecified, so when several keys match, which rule wins is not
            // fixed.
            Iterator<Map.Entry<String, String>> iter = urlMatchRules.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();
                Pattern pattern = Pattern.compile(key);
                Matcher matcher = pattern.matcher(originUrl);
                if (matcher.lookingAt()) {//匹配上一个即退出
                    // A blank value keeps the original URL. Otherwise the result is the value
                    // followed by the original's query text, or the value alone when there is no
                    // query.
                    if (value != null && value.trim().length() > 0) {
                        // May throw URISyntaxException for text the regex accepted, for example
                        // one containing a space. The caller treats that as a link error.
                        URI originURI = new URI(originUrl);
                        String query = originURI.getQuery();
                        targetUrl = value + (query == null ? "" : query);
                    } else {
                        targetUrl = originUrl;
                    }
                    break;
                }
            }
        }
        return targetUrl;
    }

    /**
     * 校验 refpid 是否有效
     *
     * @param refpid 输入的 refpid
     * @return 是否有效
     */
    static boolean isValidRefpid(String refpid) {
        // The whole string must be mm_ followed by three underscore-separated runs of digits:
        // mm_12_34_56 passes, while mm_12_34 and mm_12_34_56x fail.
        return (refpid != null
                && refpid.trim().length() > 0
                && refpid.matches("mm_(\\d+)_(\\d+)_(\\d+)"));
    }
}
