/*
 * Publishes a version name string and a numeric version code as compile-time constants.
 */
package com.alibaba.mobileim.channel;

public class VersionInfo {

    public static final String VERSION_NAME = "4.5.5";

    public static final long VEERSION_CODE = 4550L;
}
