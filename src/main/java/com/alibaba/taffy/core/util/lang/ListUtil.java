/*
 * Provides null-tolerant emptiness checks over any Collection, plus a factory for a fresh
 * ArrayList.
 */
package com.alibaba.taffy.core.util.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /**
     * 返回一个新的可修改空列表
     */
    public static <T> List<T> emptyList() {
        // Each call makes a new list, so a caller may add to it without affecting anyone else.
        return new ArrayList<T>();
    }
}
