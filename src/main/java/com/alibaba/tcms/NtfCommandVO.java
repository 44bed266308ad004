package com.alibaba.tcms;

/**
 * 服务端下发的用户命令
 */
public class NtfCommandVO {
	/**
	 * 操作参数
	 */
	public int param;
	/**
	 * 操作类型
	 */
	public int code;
	/** 操作命令参数 **/
	public String options;
	/** 命令所属应用 */
	public String appkey;
	/** 命令名 */
	public String f;
	/** 命令参数 */
	public String p1;
	public String p2;
	public String p3;
}
