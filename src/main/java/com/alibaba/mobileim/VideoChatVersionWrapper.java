/*
 * Static accessors that return the VideoChatVersion constants for version, commit and branch
 * unchanged.
 */
package com.alibaba.mobileim;

public class VideoChatVersionWrapper {
    public static String getVersion() {
        return VideoChatVersion.VERSION;
    }

    public static String getCommintInfo() {
        return VideoChatVersion.GIT_COMMIT;
    }

    public static String getBranchInfo() {
        return VideoChatVersion.GIT_BRANCH;
    }

}
