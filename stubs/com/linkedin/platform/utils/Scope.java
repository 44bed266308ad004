/*
 * Stand-in for the LinkedIn SDK's permission scope (com.linkedin.platform.utils).
 */
package com.linkedin.platform.utils;

public class Scope {
    /**
     * These are plain strings here; the LinkedIn SDK's constants are LIPermission objects, which
     * build takes.
     */
    public static final String R_BASICPROFILE = "r_basicprofile";
    public static final String R_EMAILADDRESS = "r_emailaddress";
    public static final String W_SHARE = "w_share";

    private final String[] mPermissions;

    private Scope(String... permissions) {
        mPermissions = permissions;
    }

    public static Scope build(String... permissions) {
        return new Scope(permissions);
    }

    public String createScope() {
        StringBuilder sb = new StringBuilder();
        for (String permission : mPermissions) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(permission);
        }
        return sb.toString();
    }
}
