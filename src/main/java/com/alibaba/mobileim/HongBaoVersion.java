/*
 * Build identity constants (version, source commit and branch), read through
 * HongBaoVersionWrapper.
 */
package com.alibaba.mobileim;

public class HongBaoVersion {
	public static final String VERSION = "";
	public static final String GIT_COMMIT = "1fc65f70a500b694c1ee70e055cc30354b8cccc2";
	public static final String GIT_BRANCH = "dev_bugfix_20191203";
}
