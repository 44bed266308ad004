/*
 * Exposes fixed build metadata through static getters: a checksum array read from LibVersion, plus
 * constant strings for branch, build time, commit and version, so callers can query baseline info
 * at runtime.
 */
package com.alibaba.wxlib.config;

/** 获取基线信息 */
public class LibVersionWrapper {

  public static long[] getChecksum() {
      return LibVersion.CHECKSUM;
  }

  public static String getBranchInfo() {
      return "dev_bugfix_20191203";
  }

  public static String getBuildTime() {
      return "2019/12/03-16:44:50";
  }

  public static String getCommintInfo() {
      return "1fc65f70a500b694c1ee70e055cc30354b8cccc2";
  }

  public static String getInetGitBranch() {
      return "dev_bugfix_20191203";
  }

  public static String getInetGitCommit() {
      return "1fc65f70a500b694c1ee70e055cc30354b8cccc2";
  }

  public static String getVersion() {
      return "20191203";
  }
}
