// Stand-in for the live SDK's string helper (com.taobao.live.ubee.utils.StringUtil): the empty
// check that the live home page uses.
package com.taobao.live.ubee.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
