/*
 * Holds the outcome of one processing step: an errorCode from the constants below, a success flag
 * that stays false unless set, an optional payload in obj, and needBreak.
 */
package com.alibaba.wxlib.log.flow;

public class ProcessResult {
	public int errorCode;
	public String errorDesc;
	public Object obj;
	public boolean success;
	public boolean needBreak;
	
	public static final int CODE_SUCCESS = 200;
	public static final int CODE_APPLICATION_VERSION_UNKNOW = 202;
	public static final int CODE_SERVER_LIST_NOT_FOUND = 203;
	public static final int CODE_PING_NOT_RECEIVED = 204;
	public static final int CODE_SERVER_LIST_NOT_CONNECTION = 205;
	public static final int CODE_UPLOAD_NOT_SUCCESS = 206;
	public static final int CODE_FILE_NOT_EXIST = 207;
	public static final int CODE_NOT_NETWORK = 201;

	public ProcessResult(int errorCode) {
		super();
		this.errorCode = errorCode;
	}
}
