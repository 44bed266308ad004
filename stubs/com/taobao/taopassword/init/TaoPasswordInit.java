/*
 * Stand-in for the maker's share password SDK (taopassword init): the ttid that requests carry and
 * the result classes registered for other template ids.
 */
package com.taobao.taopassword.init;

import java.util.HashMap;
import java.util.Map;

public class TaoPasswordInit {

    private static String sTTid;
    private static final Map<String, Class<?>> sTemplateClass = new HashMap<String, Class<?>>();

    public static String getTTid() {
        return sTTid;
    }

    public static void setTTid(String ttid) {
        sTTid = ttid;
    }

    public static Map<String, Class<?>> getTemplateClass() {
        return sTemplateClass;
    }
}
