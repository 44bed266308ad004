/*
 * Copies WeAppCloneable objects, singly or as a list, by calling each one's clone(). Null input
 * gives null. A CloneNotSupportedException is caught, so the caller gets null or a partly filled
 * list instead of an exception.
 */
package com.taobao.weapp.utils;

import java.util.ArrayList;
import java.util.List;

public class CloneUtils {
    public static <T extends WeAppCloneable> ArrayList<T> cloneList(List<T> src) {
        if (src == null) {
            return null;
        }
        ArrayList<T> dest = new ArrayList(src.size());
        T cloneable = null;
        try {
            int size = src.size();
            for (int i = 0; i < size; i++) {
                cloneable = src.get(i);
                // Null elements are skipped, so dest can be shorter than src.
                if (cloneable != null) {
                    dest.add((T) cloneable.clone());
                }
            }
        } catch (CloneNotSupportedException cloneNotSupportedException) {
        }
        return dest;
    }

    public static <T extends WeAppCloneable> T clone(T src) {
        T t = null;
        try {
            t = src == null ? null : (T) src.clone();
        } catch (CloneNotSupportedException e) {
        }
        return t;
    }
}
