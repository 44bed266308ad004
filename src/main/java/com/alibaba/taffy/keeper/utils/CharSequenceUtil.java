package com.alibaba.taffy.keeper.utils;

/**
 * This util to new jdk's CharSequence compat
 * 
 */
public class CharSequenceUtil {
    public static CharSequence subSequence(final CharSequence cs, final int start) {
        // Returns null for null input; start must lie in 0..length or subSequence throws.
        return cs == null ? null : cs.subSequence(start, cs.length());
    }

    /**
     * When both args are String, this delegates to
     * <code>String.regionMatches</code>. Other none String situation will be
     * process use char compare
     */
    public static boolean regionMatches(CharSequence cs1, int cs1Start,
            CharSequence cs2, int cs2Start, int length, boolean ignoreCase) {
        if (cs1 instanceof String && cs2 instanceof String) {
            return ((String) cs1).regionMatches(ignoreCase, cs1Start,
                    (String) cs2, cs2Start, length);
        }
        // Unlike String.regionMatches, a region running past either end is not checked: charAt
        // throws instead of returning false.
        int index1 = cs1Start;
        int index2 = cs2Start;
        int tmpLen = length;

        // A zero or negative length runs no iterations and matches.
        while (tmpLen-- > 0) {
            final char c1 = cs1.charAt(index1++);
            final char c2 = cs2.charAt(index2++);

            if (c1 == c2) {
                continue;
            }

            if (!ignoreCase) {
                return false;
            }

            // The real same check as in String.regionMatches():
            if ((Character.toUpperCase(c1) != Character.toUpperCase(c2))
                    && (Character.toLowerCase(c1) != Character.toLowerCase(c2))) {
                return false;
            }
        }

        return true;
    }
}
