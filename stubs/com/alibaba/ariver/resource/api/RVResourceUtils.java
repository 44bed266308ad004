// Stand-in for the mini app engine's resource helper (com.alibaba.ariver.resource.api.RVResourceUtils):
// the comparison of two dotted version names, part by part as numbers (a missing part counts as 0).
package com.alibaba.ariver.resource.api;

public class RVResourceUtils {

    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = i < parts1.length ? parsePart(parts1[i]) : 0;
            int part2 = i < parts2.length ? parsePart(parts2[i]) : 0;
            if (part1 != part2) {
                return part1 > part2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
