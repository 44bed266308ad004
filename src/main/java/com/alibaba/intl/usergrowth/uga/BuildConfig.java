package com.alibaba.intl.usergrowth.uga;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG;
  public static final String APPLICATION_ID = "com.alibaba.intl.usergrowth.uga";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "facebook";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";

  static {
    DEBUG = Boolean.parseBoolean(null);
  }

  public static final String UGA_VERSION = "2.0.0";

}
