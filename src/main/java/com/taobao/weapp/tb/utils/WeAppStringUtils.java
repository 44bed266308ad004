/*
 * String helpers for formatting counts, converting to JSON, joining collections and building URLs
 * with extra query parameters.
 */
package com.taobao.weapp.tb.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.util.TaoHelper;
import com.taobao.weapp.utils.StringUtils;

import java.io.Serializable;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

public class WeAppStringUtils {

    /**
     * 大于等于5位的数字格式化成xx.x万或x亿;小于5位的直接返回
     */
    public static String number2String(long count, boolean isMustNum) {
        String str = "";
        // Zero and negative counts give "0" when isMustNum is set, otherwise an empty string.
        if (count <= 0) {
            if (isMustNum)
                str = "0";
            else
                str = "";
        } else if (count >= 1 && count <= 9999) {

            str = "" + count;
        } else if (count >= 10000 && count <= 9999999) {
            // The fraction is truncated, not rounded: 123456 gives head 12 and tail 3456, so
            // "12.3万", while 120999 has tail 999 and gives "12万". 12345678 gives "1234万" and
            // 250000000 gives "2亿".
            long head = count / 10000;
            long tail = count % 10000;
            if (tail >= 1000) {
                str = head + "." + tail / 1000 + "万";

            } else {
                str = head + "万";
            }
        } else if (count >= 10000000 && count <= 99999999) {
            str = count / 10000 + "万";
        } else if (count >= 100000000) {
            str = count / 100000000 + "亿";
        }
        return str;
    }

    /**
     * number not larger than 99
     * ex: 0-99 return 0-99
     * 100 return 99+
     */
    public static String numberToStringMax99(long num) {
       // Negative numbers are returned unchanged, e.g. -5 gives "-5".
       return num > 99 ? "99+" : "" + num;
    }

    public static String objectToJsonString(Object obj){
        String s = "";
        try {
            // A null object or any serialization exception yields an empty string.
            if (obj == null) {
                return s;
            }
            s = JSONObject.toJSONString(obj);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * The separator goes only between elements: [a, b, c] with "," gives "a,b,c", and an empty
     * collection gives "". A null element throws on toString.
     */
    public static String join(Collection s, String d) {

        boolean first = true;
        StringBuffer sb = new StringBuffer();
        for (Object tmp : s) {
            if (first == false) {
                sb.append(d);
            }
            sb.append(tmp.toString());
            first = false;
        }

        return sb.toString();
    }
    
    public static String genURL( String url, Map<String, Serializable> map, boolean withTTID) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if(map == null || map.isEmpty()){
            return url;
        }
        String realUrl = null;
        String frag = null;
        String query = null;
        StringBuilder querybuilder = new StringBuilder();
        try {
            if (url.startsWith("//")) {
                url = "http:" + url;//协议相对地址补全为http:
            }
            URI urlobj = new URI(url);
            frag = urlobj.getRawFragment();
            query = urlobj.getQuery();
            if (frag != null) {
                realUrl = url.substring(0, url.indexOf("#" + frag));
            } else {
                realUrl = url;
            }

           if ( map != null && !map.isEmpty()) {
                for (String key : map.keySet()) {
                    Object value = map.get(key);
                    if ( value != null) {
                        querybuilder.append("&");
                        // Only values are URL-encoded; keys are appended as given, and null values
                        // are skipped.
                        querybuilder.append(key).append("=").append(urlEncode(value.toString()));
                    }
                }
            }
        } catch (Exception e) {
            // If parsing fails before realUrl is set, the url, including any added http: prefix,
            // is returned without parameters; a later failure keeps the parameters gathered so
            // far.
            if (realUrl == null) {
                return url;
            }
        }

        if (withTTID) {
            querybuilder.append("&ttid=" + TaoHelper.getTTID());
        }
        String paramStr = querybuilder.toString();
        // An existing query gets the parameters appended as they are; otherwise the leading "&" is
        // dropped after "?". For example, "p?x=1#f" with {k: "v w"} gives "p?x=1&k=v+w#f", and
        // "p#f" gives "p?k=v+w#f".
        if (query != null) {
            //保持URL原来的query值
            realUrl = realUrl + paramStr;
        } else if (!StringUtils.isEmpty(paramStr) && paramStr.length() > 0) {
            realUrl = realUrl + "?" + paramStr.substring(1);
        }

        if (frag != null) {
            realUrl = realUrl + "#" + frag;
        }
        return realUrl;
    }

    private static String urlEncode(String parameter) {
        try {
            // On failure the raw value is used; UTF-8 is a charset every Java platform must
            // support.
            parameter = URLEncoder.encode(parameter, "UTF-8");
        }catch(Exception e){
            //do nothing
        }
        return parameter;
    }
 
}
