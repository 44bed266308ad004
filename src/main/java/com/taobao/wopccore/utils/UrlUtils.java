/*
 * Null-tolerant URL helpers built on android.net.Uri that extract the host, the seller_nick query
 * value, or the URL without its query. getDomain and getSellerNick return "" rather than null for
 * empty or unparsable input.
 */
package com.taobao.wopccore.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

    /**
     * 提取url的domain
     *
     * @param url
     */
    public static String getDomain(String url) {
        String domain = "";
        Uri uri = parserUri(url);
        if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
            domain = uri.getHost();
        }
        return domain;
    }

    /**
     * 提取url网址的seller_nick
     *
     * @param url
     */
    public static String getSellerNick(String url) {
        String sellerNick = "";
        Uri uri = parserUri(url);
        if (uri != null) {
            try {
                // getQueryParameter throws on opaque URIs such as "mailto:x", so those are skipped
                // and yield "".
                if (!uri.isOpaque()) {
                    sellerNick = uri.getQueryParameter("seller_nick");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing seller_nick, like empty or unparsable input, returns "".
            if (TextUtils.isEmpty(sellerNick)) {
                sellerNick = "";
            }
        }
        return sellerNick;
    }

    /**
     * 解析url, 得到URI
     * @param url
     */
    public static Uri parserUri(String url){
        Uri uri = null;
        // Empty or null input returns null without parsing.
        if (!TextUtils.isEmpty(url)) {
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * 去掉url中的查询参数
     */
    public static String urlSplitQuery(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String query = uri.getEncodedQuery();
                // 只有url中包含参数才处理
                if (!TextUtils.isEmpty(query)) {
                    url = url.replace("?" + query, "");
                }
            }
        }
        return url;
    }

}
