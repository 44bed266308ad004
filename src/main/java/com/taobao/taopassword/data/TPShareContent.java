/*
 * Mutable bag of share parameters covering title, picture, URL, text, template, target, type,
 * business id, popup settings, extra parameters, expiry, a custom password key and text, and a
 * source type.
 */
package com.taobao.taopassword.data;

import java.util.Map;

public class TPShareContent {

    public String title;

    public String picUrl;

    public String url;

    public String text;

    public String templateId;

    public String target;
    public String type;
    public String bizId;
    public String popurl;
    public String poptype;
    public Map<String, String> extendParam;

    public long expireTime;
    public TPShareCustom tpCustom;

    public String sourceType;
    /**
     * Defaults to -1 until a caller assigns another value.
     */
    public int backToClient = -1;

    public static class TPShareCustom {
        public String passwordKey;

        public String passwordText;
    }
}
