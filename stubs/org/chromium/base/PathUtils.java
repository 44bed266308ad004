/*
 * Stand-in for the browser engine's path helper (org.chromium.base.PathUtils): it keeps the suffix
 * of the engine's data folder, set once; no engine reads it here.
 */
package org.chromium.base;

public class PathUtils {
    private static String sDataDirectorySuffix;

    public static void setPrivateDataDirectorySuffix(String suffix) {
        if (sDataDirectorySuffix == null) {
            sDataDirectorySuffix = suffix;
        }
    }
}
