/*
 * Holds compile-time constants naming the kit's version, source branch and commit.
 */
package com.alibaba.mobileim.utility;

public class KitSDKVersion {
    public static final String VERSION = "20191203";
    public static final String GIT_BRANCH = "dev_bugfix_20191203";
    public static final String GIT_COMMIT = "1fc65f70a500b694c1ee70e055cc30354b8cccc2";
}
