/*
 * Static accessors that return the HongBaoVersion constants for version, commit and branch
 * unchanged.
 */
package com.alibaba.mobileim;

public class HongBaoVersionWrapper {
    public static String getVersion() {
        return HongBaoVersion.VERSION;
    }

    public static String getCommintInfo() {
        return HongBaoVersion.GIT_COMMIT;
    }

    public static String getBranchInfo() {
        return HongBaoVersion.GIT_BRANCH;
    }

}
