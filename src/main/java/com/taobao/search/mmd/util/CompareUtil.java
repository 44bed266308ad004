package com.taobao.search.mmd.util;

/** Compares dotted version numbers. */
public class CompareUtil {

    /**
     * Above 0 when the first version is higher, below 0 when lower, 0 when equal ("7.7" equals
     * "7.7.0"). A part that is no number throws NumberFormatException.
     */
    public static int versionCompare(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }
}
