/*
 * Holds fixed build-identification strings: a version label, a commit hash and a branch name.
 */
package com.alibaba.mobileim.channel;

public class ChannelVersion {
    public static final String VERSION = "20191203";
    public static final String GIT_COMMIT = "1fc65f70a500b694c1ee70e055cc30354b8cccc2";
    public static final String GIT_BRANCH = "dev_bugfix_20191203";
}
