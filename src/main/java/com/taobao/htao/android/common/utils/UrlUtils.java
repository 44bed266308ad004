/*
 * Rebuilds a URL so that new parameters come first in its query string, while keeping the base
 * path, any "??" combo segment and the fragment. The URL is split into base, query and hash, the
 * query is rebuilt, then the three parts are joined again as base?query#hash. Two small helpers
 * write "?key=" and "&key=" into a builder for hand-made query strings.
 */
package com.taobao.htao.android.common.utils;

import com.alibaba.taffy.core.util.lang.StringUtil;

/**
 * URL 处理的utils
 * 主要用于一些特殊业务对于url中parameter的处理
 */
public class UrlUtils {

    /**
     * 通过添加param和val的String来
     * 返回一个需要加载的URL
     * eg:url: http://www.taobao.com/searchresult_所有品牌_iphone的价格_bdiao?start=10&items=p_price00|250001&callback=?
     * paramAndValue: s=100&p=10
     * ==> http://www.taobao.com/searchresult_所有品牌_iphone的价格_bdiao?s=100&p=10&start=10&items=p_price00|250001&callback=?
     */
    public static String urlByAppendParamAndValue(String urlString, String paramAndValue){
        // With blank parameters the URL is returned untouched, trailing slash included.
        if(StringUtil.isNotBlank(paramAndValue)){
            if(urlString.endsWith("/")){
                urlString = urlString.substring(0, urlString.length()-1);
            }
            String baseURL = null;
            String queryURL = null;
            String hashURL = null;
            String tmpURL = urlString;
            // Only the first two pieces of the split are used: the part before the '#' and the
            // fragment after it.
            if(urlString.contains("#")){
                String[] hparts = StringUtil.split(urlString, "#");
                if(hparts.length > 0){
                    tmpURL = hparts[0];
                }
                if(1 < hparts.length){
                    hashURL = hparts[1];
                }
            }
            baseURL = tmpURL;
            if(tmpURL.contains("??")){
                String[] upartsA = StringUtil.split(tmpURL, "??");
                if(upartsA.length > 0){
                    baseURL = upartsA[0];
                }
                if(1 < upartsA.length){
                    tmpURL = upartsA[1];
                }
                if(tmpURL.contains("?")){
                    String[] upartsB = StringUtil.split(tmpURL, "?");
                    if(upartsB.length > 0){
                        baseURL = baseURL + "??" + upartsB[0];
                    }
                    if(1 < upartsB.length){
                        queryURL = upartsB[1];
                    }
                }else{
                    if(tmpURL != null){
                        baseURL = baseURL + "??" + tmpURL;
                    }
                }
            }else if(tmpURL.contains("?")){
                String[] upartsC = StringUtil.split(tmpURL, "?");
                if(upartsC.length > 0){
                    baseURL = upartsC[0];
                }
                if(1 < upartsC.length){
                    queryURL = upartsC[1];
                }
            }

            // New parameters lead and the old ones follow, so "s=1" with query "start=10" gives
            // "s=1&start=10". Keys already present are not removed.
            if(queryURL != null){
                StringBuilder newQuery = new StringBuilder();
                String[] qparts = StringUtil.split(queryURL, "&");

                newQuery.append(paramAndValue);
                for(String p : qparts){
                    newQuery.append("&").append(p);
                }

                queryURL = newQuery.toString();
            }else{
                queryURL = paramAndValue;
            }

            // Each part is appended only if non-blank, so a URL without a fragment gets no '#'.
            StringBuilder newURLString = new StringBuilder();
            if(StringUtil.isNotBlank(baseURL)){
                newURLString.append(baseURL);
            }
            if(StringUtil.isNotBlank(queryURL)){
                newURLString.append("?").append(queryURL);
            }
            if(StringUtil.isNotBlank(hashURL)){
                newURLString.append("#").append(hashURL);
            }

            urlString = newURLString.toString();
        }

        return urlString;
    }

    /** 追加第一个参数名: "?key=" */
    public static void appendFirstKey(StringBuilder sb, String key) {
        // Only the key is written. The caller appends the value, and nothing here is encoded.
        sb.append('?').append(key).append('=');
    }

    /** 追加后续参数名: "&key=" */
    public static void appendKey(StringBuilder sb, String key) {
        // Use this after appendFirstKey, because it always writes '&'.
        sb.append('&').append(key).append('=');
    }
}
