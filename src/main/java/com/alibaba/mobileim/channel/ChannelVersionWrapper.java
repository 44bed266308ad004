/*
 * Returns fixed build identifiers as constant strings: an internal channel version, a branch name
 * and a commit hash.
 */
package com.alibaba.mobileim.channel;

public class ChannelVersionWrapper {

	/**
	 * 渠道内部版本号
	 */
	public static String getVersion() {
		return "201907";
	}

	/**
	 * branch 信息
	 */
	public static String getBranchInfo() {
		return "dev-qn-201907";
	}

	/**
	 * commit id 信息
	 */
	public static String getCommintInfo() {
		return "888c2338bf826b2ef69ff4e0be669487fd7e194b";
	}

}
