/*
 * Holds build identifiers: one version string reused as the XPush version, a separate integer TCMS
 * version, and the branch and commit names.
 */
package com.alibaba.tcms;

public class PushVersion {
	public static final String VERSION = "20191203";
	/**
	 * 和VERSION一样中间不带".",标识XPush的版本号
	 */
	public static final String XPUSH_VERSION = VERSION;
	/**
	 * 标识TCMS的版本号
	 */
	public static final int TCMS_VERSION = 1575362690;

	public static final String GIT_BRANCH = "dev_bugfix_20191203";
	public static final String GIT_COMMIT = "1fc65f70a500b694c1ee70e055cc30354b8cccc2";
}
