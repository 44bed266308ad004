/*
 * Null-tolerant emptiness check for lists, treating null as empty.
 */
package com.taobao.nativefence.util;

import java.util.List;

public class ListUtils {

    /**
     * 返回是否为空list
     */
    public static boolean isEmpty(List list) {
        return null == list || list.size() == 0;
    }

}
